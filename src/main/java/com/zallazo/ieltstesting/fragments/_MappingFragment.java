/*
 * Shows one matching question in the question list. onCreateView resolves its Question by the
 * argument id from the activity's shared arrayListQuestion and builds the question view with
 * LayoutUtil. A separate answer layout is built only when the question text lacks "[END]". The
 * view and clear buttons hand the tagged "question" or "answer" layout to the inherited
 * ViewAnswer. The audio buttons drive the AppController media player, and ads are shown or
 * collapsed according to the arguments and the global hide flag.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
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

public class _MappingFragment extends BaseFragment {
    private TextView txtQuestionName;
    private TextView txtQuestion;

    public Button btnViewAnswer, btnClearAnswer;
    /**
     * Stored root view, searched by tag from the click handlers after inflation.
     */
    private View v;

    public TestingActivity mainActivity;
    /**
     * Chosen by matching ids in the activity's list; it stays null when no item matches.
     */
    private Question question;

    public Boolean isShowAds = false;
    public String adsType = "SMALL";

    public _MappingFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        v = inflater.inflate(R.layout.fragment_mapping, container, false);
        // Requires the host to be a TestingActivity, since its question list is the only source of
        // questions.
        mainActivity = (TestingActivity) getActivity();
        txtQuestionName = (TextView) v.findViewById(R.id.txtquestionName);
        txtQuestion = (TextView) v.findViewById(R.id.txtQuestionText);

        lnlAnswer = (LinearLayout) v.findViewById(R.id.lnlmappinganswer);
        lnlaction = (LinearLayout) getActivity().findViewById(R.id.lnlaction);
        if (lnlaction != null && lnlaction.getVisibility() != View.VISIBLE) {
            lnlaction.setVisibility(View.VISIBLE);
        }
        btnViewAnswer = (Button) v.findViewById(R.id.btnViewAnswer);
        btnClearAnswer = (Button) v.findViewById(R.id.btnClearAnswer);


        Bundle bundle = this.getArguments();
        if (bundle != null) {
            String questionId = bundle.getString("QuestionId");
            isShowAds = bundle.getBoolean("isShowAds");
            adsType = bundle.getString("adsType");
            // Scans the whole list without stopping, so a duplicate id resolves to the last match,
            // and a null argument id matches nothing.
            for (Question itemQuestion : mainActivity.arrayListQuestion) {
                if (itemQuestion.getId().equals(questionId)) {
                    question = itemQuestion;
                }
            }
        }

        if (question != null) {
            LayoutUtil.CreateQuestionLayout(question, v);
            // A null index, the text "null" and an empty index are all skipped; "3" shows as
            // "Question: 3".
            if (question.getQuestionIndex() != null && !question.getQuestionIndex().equals("null") && !question.getQuestionIndex().isEmpty())
                txtQuestionName.setText("Question: " + question.getQuestionIndex());
            LayoutUtil.SetQuestionView(question, v);

            if (question.getAnswers() != null) {
                // With "[END]" in the text, no answer layout is built, and the handlers below
                // switch to the "question" tag.
                if (!question.getQuestionText().contains("[END]")) {
                    LayoutUtil.CreateAnswerLayout(question, lnlAnswer);
                }
            }

        }


        // These listeners are set only when a question was found.
        if (btnViewAnswer != null && question != null) {
            btnViewAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same "[END]" test as in the layout step decides which tagged container
                    // is passed, so the two stay in step.
                    if (question.getQuestionText().contains("[END]")) {
                        LinearLayout lnlQuestion = (LinearLayout) _MappingFragment.this.v.findViewWithTag("question");
                        if (lnlQuestion != null) {
                            ViewAnswer(question, lnlQuestion, true);
                        }
                    } else {
                        LinearLayout lnlAnswer = (LinearLayout) _MappingFragment.this.v.findViewWithTag("answer");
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
                public void onClick(View v) {
                    // Identical to the view handler except that false is passed to ViewAnswer.
                    LinearLayout lnlAnswer = (LinearLayout) _MappingFragment.this.v.findViewWithTag("answer");
                    if (question.getQuestionText().contains("[END]")) {
                        LinearLayout lnlQuestion = (LinearLayout) _MappingFragment.this.v.findViewWithTag("question");
                        if (lnlQuestion != null) {
                            ViewAnswer(question, lnlQuestion, false);
                        }
                    } else {
                        if (lnlAnswer != null) {
                            ViewAnswer(question, lnlAnswer, false);
                        }
                    }
                }
            });
        }

        // Audio wiring runs whether or not a question was found.
        HandleAudio(v);

        // The container is filled only for list positions flagged for ads. When AppController says
        // ads are hidden, the container is set to GONE so it takes no space.
        if (isShowAds) {
            LinearLayout lnlAdmob = (LinearLayout) v.findViewById(R.id.lnladmob);
            if (!AppController.getInstance().getIsHideAds())
                GenerateAds(lnlAdmob, adsType);
            else
                lnlAdmob.setVisibility(View.GONE);
        }
        return v;
    }

    /**
     * The player is fetched from AppController on each click, so the button always targets the
     * current shared player.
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

    /**
     * Null checks let layouts without a seek bar or audio buttons pass through; any buttons that
     * are found get the two listeners defined above.
     */
    public void HandleAudio(View view) {
        seekbar = (ProgressBar) view.findViewById(R.id.seekBar);

        btnPause = (ImageButton) view.findViewById(R.id.btnpause);
        btnPlay = (ImageButton) view.findViewById(R.id.btnplay);

        if (btnPause != null)
            btnPause.setOnClickListener(pause);
        if (btnPlay != null)
            btnPlay.setOnClickListener(play);
    }

}
