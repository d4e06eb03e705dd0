/*
 * Shows one multi-select question inside the question list. onCreateView takes a question id and
 * ad settings from the arguments and finds the matching Question in the activity's shared
 * arrayListQuestion. LayoutUtil then builds the question text and the answer rows from that
 * Question. Two buttons pass either the tagged question layout or the tagged answer layout to the
 * inherited ViewAnswer, depending on whether the question text holds "[END]". Play and pause
 * buttons act on the media player held by AppController, and the ad container is filled or hidden
 * last.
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

public class _ChoiceMultiFragment extends BaseFragment {
    private TextView txtQuestionName;
    private TextView txtQuestion;

    public Button btnViewAnswer, btnClearAnswer;
    /**
     * Root of the inflated layout, kept in a field so the click listeners can still search it by
     * tag after onCreateView has returned.
     */
    private View v;

    public TestingActivity mainActivity;

    /**
     * Set only when an argument id matches an item of the activity's list. If no item matches, it
     * stays null: no question layout is built and neither button gets a listener.
     */
    private Question question;

    /**
     * These defaults apply only when there are no arguments. With arguments, a missing "isShowAds"
     * key reads as false and a missing "adsType" key reads as null.
     */
    public Boolean isShowAds = false;
    public String adsType = "SMALL";

    public _ChoiceMultiFragment() {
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
        v = inflater.inflate(R.layout.fragment_choice_multi, container, false);
        // The cast assumes the host is a TestingActivity, whose arrayListQuestion is searched
        // below.
        mainActivity = (TestingActivity) getActivity();
        txtQuestionName = (TextView) v.findViewById(R.id.txtquestionName);
        txtQuestion = (TextView) v.findViewById(R.id.txtQuestionText);

        lnlAnswer = (LinearLayout) v.findViewById(R.id.lnlchoosemultianswer);
        // This container comes from the activity rather than from this fragment's layout, so every
        // question fragment shares it; it is made visible if it is hidden.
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
            // The loop has no break, so if two questions share the id, the last one wins. A null
            // id never matches, because equals(null) is false.
            for (Question itemQuestion : mainActivity.arrayListQuestion) {
                if (itemQuestion.getId().equals(questionId)) {
                    question = itemQuestion;
                }
            }
        }

        if (question != null) {
            LayoutUtil.CreateQuestionLayout(question, v);
            // Skips a null index, the literal text "null" and an empty string. An index of "7"
            // shows "Question: 7".
            if (question.getQuestionIndex() != null && !question.getQuestionIndex().equals("null") && !question.getQuestionIndex().isEmpty())
                txtQuestionName.setText("Question: " + question.getQuestionIndex());
            LayoutUtil.SetQuestionView(question, v);

            // Unlike the fill and mapping fragments, this fragment lays out the answers even when
            // the question text holds "[END]".
            if (question.getAnswers() != null) {
                LayoutUtil.CreateAnswerLayout(question, lnlAnswer);
            }
        }


        if (btnViewAnswer != null && question != null) {
            btnViewAnswer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Questions whose text contains "[END]" keep their answer inputs inside the
                    // question layout, so answers are shown there instead of in the answer
                    // container.
                    if (question.getQuestionText().contains("[END]")) {
                        // The outer this is needed because the onClick parameter v shadows the
                        // field and refers to the clicked button, not the fragment's view.
                        LinearLayout lnlQuestion = (LinearLayout) _ChoiceMultiFragment.this.v.findViewWithTag("question");
                        if (lnlQuestion != null) {
                            ViewAnswer(question, lnlQuestion, true);
                        }
                    } else {
                        LinearLayout lnlAnswer = (LinearLayout) _ChoiceMultiFragment.this.v.findViewWithTag("answer");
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
                    // Mirrors the view handler and differs only in passing false to ViewAnswer;
                    // the answer container is looked up even when the "[END]" branch does not use
                    // it.
                    LinearLayout lnlAnswer = (LinearLayout) _ChoiceMultiFragment.this.v.findViewWithTag("answer");
                    if (question.getQuestionText().contains("[END]")) {
                        LinearLayout lnlQuestion = (LinearLayout) _ChoiceMultiFragment.this.v.findViewWithTag("question");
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

        seekbar = (ProgressBar) v.findViewById(R.id.seekBar);

        btnPause = (ImageButton) v.findViewById(R.id.btnpause);
        btnPlay = (ImageButton) v.findViewById(R.id.btnplay);

        if (btnPause != null)
            btnPause.setOnClickListener(pause);
        if (btnPlay != null)
            btnPlay.setOnClickListener(play);

        HandleAudio(v);

        // Ads appear only when the arguments ask for them. The global hide flag in AppController
        // then decides between filling the container and collapsing it with GONE.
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
     * Both listeners fetch the player from AppController at click time, so they act on whichever
     * player is current when the button is pressed.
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
     * Binds the seek bar and the audio buttons found under view. findViewById returns null for a
     * layout without audio controls, and those buttons are then skipped.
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
