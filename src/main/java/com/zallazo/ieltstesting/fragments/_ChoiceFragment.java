/*
 * Shows one multiple-choice question inside the testing screen. The question is looked up by id in
 * the hosting TestingActivity's question list, and LayoutUtil builds its header, text and answer
 * options. The view-answer and clear-answer buttons call ViewAnswer with true or false,
 * respectively, on either the view tagged question or the view tagged answer, chosen by an [END]
 * marker in the question text. The play and pause buttons drive the media player held by
 * AppController. An ad is generated when the arguments request it and ads are not hidden globally.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.BaseFragment;
import com.zallazo.ieltstesting.common.util.LayoutUtil;
import com.zallazo.ieltstesting.model.Question;

public class _ChoiceFragment extends BaseFragment {
    public TestingActivity mainActivity;
    public Button btnViewAnswer, btnClearAnswer;
    private View view;
    private TextView txtQuestion;
    private TextView txtQuestionName;
    private Question question;
    /**
     * Set from the arguments; while false, the ad container is left untouched.
     */
    public Boolean isShowAds = false;
    /**
     * The size or kind of ad passed to GenerateAds; it is replaced by the arguments' value
     * whenever arguments exist.
     */
    public String adsType = "SMALL";
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.fragment_choice, container, false);
        mainActivity = (TestingActivity) getActivity();
        txtQuestionName = (TextView) view.findViewById(R.id.txtquestionName);
        txtQuestion = (TextView) view.findViewById(R.id.txtQuestionText);
        lnlAnswer = (LinearLayout) view.findViewById(R.id.lnlchooseoneanswer);
        // The action bar belongs to the activity layout rather than this fragment, so it is looked
        // up there and made visible for this question.
        lnlaction = (LinearLayout) getActivity().findViewById(R.id.lnlaction);

        if (lnlaction != null) {
            if (lnlaction.getVisibility() != View.VISIBLE) {
                lnlaction.setVisibility(View.VISIBLE);
            }
        }
        btnViewAnswer = (Button) view.findViewById(R.id.btnViewAnswer);
        btnClearAnswer = (Button) view.findViewById(R.id.btnClearAnswer);

        //get question
        Bundle mBundle = this.getArguments();
        if (mBundle != null) {
            String questionId = mBundle.getString("QuestionId");
            this.isShowAds = mBundle.getBoolean("isShowAds");
            this.adsType = mBundle.getString("adsType");

            // The loop has no break, so if several questions share the id, the last one wins. No
            // match leaves the question null, so nothing is filled in and neither button is wired.
            for (Question q : mainActivity.arrayListQuestion) {
                if (q.getId().equals(questionId)) {
                    question = q;
                }
            }
        }

        if (this.question != null) {
            //Create header
            LayoutUtil.CreateQuestionLayout(question, view);

            // Set question name
            if (question.getQuestionIndex() != null && !question.getQuestionIndex().equals("null") && !question.getQuestionIndex().equals("")) {
                txtQuestionName.setText("Question: " + question.getQuestionIndex());
            }

            //Set question
            LayoutUtil.SetQuestionView(question, view);

            //Create answer layout
            if (question.getAnswers() != null) {
                // Answer options are only built when the question has an answer list.
                LayoutUtil.CreateAnswerLayout(question, lnlAnswer);
            }
        }

        if (btnViewAnswer != null && question != null) {
            btnViewAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Questions whose text carries the [END] marker reveal their answer in the
                    // view tagged question; all others use the view tagged answer. The true
                    // argument comes from the view button.
                    if (question.getQuestionText().contains("[END]")) {
                        LinearLayout lnlQuestion = (LinearLayout) _ChoiceFragment.this.view.findViewWithTag("question");
                        if (lnlQuestion != null) {
                            ViewAnswer(question, lnlQuestion, true);
                        }
                    } else {
                        LinearLayout lnlAnswer = (LinearLayout) _ChoiceFragment.this.view.findViewWithTag("answer");
                        if (lnlAnswer != null) {
                            ViewAnswer(question, lnlAnswer, true);
                        }
                    }
                }
            });
        }

        if (btnClearAnswer != null && question != null) {
            btnClearAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Looked up before the branch but only used for questions without the marker;
                    // the false argument comes from the clear button.
                    LinearLayout lnlAnswer = (LinearLayout) _ChoiceFragment.this.view.findViewWithTag("answer");
                    if (question.getQuestionText().contains("[END]")) {
                        LinearLayout lnlQuestion = (LinearLayout) _ChoiceFragment.this.view.findViewWithTag("question");
                        if (lnlQuestion != null) {
                            ViewAnswer(question, lnlQuestion, false);
                        }
                    } else if(lnlAnswer != null) {
                        ViewAnswer(question, lnlAnswer, false);
                    }
                }
            });
        }

        //HandleAudio
        HandleAudio(view);
        // Ads appear only when the arguments ask for them; getBoolean yields false when the key is
        // absent.
        if (this.isShowAds) {
            LinearLayout lnlAdmod = (LinearLayout) view.findViewById(R.id.lnladmob);
            // The global hide setting overrides the per-question request by collapsing the ad
            // container.
            if(AppController.getInstance().getIsHideAds() == false) {
                GenerateAds(lnlAdmod, this.adsType);
            } else {
                lnlAdmod.setVisibility(View.GONE);
            }
        }
        return view;
    }

    public void HandleAudio(View view) {
        seekbar = (ProgressBar) view.findViewById(R.id.seekBar);
        btnPause = (ImageButton) view.findViewById(R.id.btnpause);
        btnPlay = (ImageButton) view.findViewById(R.id.btnplay);
        // The audio views may be missing from the layout, so each listener is attached only when
        // its button exists.
        if (btnPause != null) {
            btnPause.setOnClickListener(pause);
        }
        if (btnPlay != null) {
            btnPlay.setOnClickListener(play);
        }
    }

    /**
     * The player is fetched at click time, so the buttons act on whichever player AppController
     * holds at that moment.
     */
    public View.OnClickListener play = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OnPlay(AppController.getInstance().getMediaPlayer());
        }
    };

    public View.OnClickListener pause = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            pause(AppController.getInstance().getMediaPlayer());
        }
    };
}
