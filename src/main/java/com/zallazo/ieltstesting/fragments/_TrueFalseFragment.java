/*
 * Shows one true/false question in the testing screen. onCreateView finds the question in the host
 * TestingActivity's list by the "QuestionId" argument, then has LayoutUtil build its question view
 * and, when answers exist, its answer layout. The two buttons pass a layout found by tag to the
 * inherited ViewAnswer, with true to reveal and false to clear. The play and pause buttons act on
 * the media player held by AppController, and ads depend on both an argument and an app-wide
 * setting.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.BaseFragment;
import com.zallazo.ieltstesting.common.util.LayoutUtil;
import com.zallazo.ieltstesting.model.Question;

public class _TrueFalseFragment extends BaseFragment {

    private View view;
    /**
     * Needed to reach arrayListQuestion; the cast assumes the host is a TestingActivity.
     */
    public TestingActivity mainActivity;
    private TextView txtQuestionName, txtQuestion;
    /**
     * Null unless an argument bundle names an id found in the host list; while null, the button
     * handlers are not set.
     */
    private Question question;

    public Button btnViewAnswer,btnClearAnswer;

    /**
     * Replaced by the argument value; a missing key reads as false.
     */
    public Boolean isShowAds = false;
    public String adsType = "SMALL";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_true_false, container, false);
        mainActivity = (TestingActivity)getActivity();
        txtQuestionName = view.findViewById(R.id.txtquestionName);
        txtQuestion = view.findViewById(R.id.txtQuestionText);
        lnlAnswer = view.findViewById(R.id.lnltruefalseanswer);
        // The action row is looked up on the activity and made visible, since the start screen
        // hides it.
        lnlaction = getActivity().findViewById(R.id.lnlaction);
        if(lnlaction != null && lnlaction.getVisibility() != View.VISIBLE)
            lnlaction.setVisibility(View.VISIBLE);
        btnViewAnswer = view.findViewById(R.id.btnViewAnswer);
        btnClearAnswer = view.findViewById(R.id.btnClearAnswer);

        Bundle bundle = getArguments();

        if (bundle != null) {
            String questionId = bundle.getString("QuestionId");
            isShowAds = bundle.getBoolean("isShowAds");
            adsType = bundle.getString("adsType");
            // Every element is checked and the last match is kept; a null questionId leaves
            // question null.
            for(Question question1:mainActivity.arrayListQuestion){
                if(question1.getId().equals(questionId)) {
                    question = question1;
                }
            }

        }

        if(question!=null) {

            LayoutUtil.CreateQuestionLayout(question,view);
            // Skips the heading when the index is null, empty or the text "null".
            if (question.getQuestionIndex() != null && !question.getQuestionIndex().equals("null") && !question.getQuestionIndex().isEmpty()) {
                txtQuestionName.setText("Question: " + question.getQuestionIndex());
            }
            LayoutUtil.SetQuestionView(question,view);
            // Unlike the mapping screen, the answer layout is built even when the text has the
            // [END] marker.
            if(question.getAnswers()!=null){
                LayoutUtil.CreateAnswerLayout(question, lnlAnswer);
            }

        }
        if(btnViewAnswer != null && question != null)
            btnViewAnswer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // An [END] question is shown and cleared through the view tagged "question",
                    // any other through the one tagged "answer".
                    if(question.getQuestionText().contains("[END]")) {
                        LinearLayout lnlQuestionAnswer = view.findViewWithTag("question");
                        if(lnlQuestionAnswer != null) ViewAnswer(question, lnlQuestionAnswer, true);
                    }
                    else{
                        LinearLayout lnlQuestionAnswer = view.findViewWithTag("answer");
                        if(lnlQuestionAnswer != null) ViewAnswer(question, lnlQuestionAnswer, true);
                    }

                }
            });
        if(btnClearAnswer != null && question != null) btnClearAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "answer" view is looked up before the branch but used only when the text
                // lacks [END].
                LinearLayout lnlQuestionAnswer = view.findViewWithTag("answer");
                if(question.getQuestionText().contains("[END]")) {
                    LinearLayout lnlQuestion = view.findViewWithTag("question");
                    if(lnlQuestion != null) ViewAnswer(question, lnlQuestion, false);
                }
                else {
                    if(lnlQuestionAnswer!=null)  ViewAnswer(question,lnlQuestionAnswer,false);
                }
            }
        });
        // Called whether or not a question was found.
        HandleAudio(view);

        // If the flag is on but ads are hidden app-wide, the container is collapsed with GONE.
        if (isShowAds) {
            LinearLayout lnladmob = (LinearLayout) view.findViewById(R.id.lnladmob);
            if(!AppController.getInstance().getIsHideAds()){
                GenerateAds(lnladmob, adsType);
            } else {
                lnladmob.setVisibility(View.GONE);
            }
        }

        return view;
    }

    public void HandleAudio(View view){
        // These fields come from BaseFragment; a listener is attached only when the layout has
        // that button.
        seekbar = view.findViewById(R.id.seekBar);
        btnPause = view.findViewById(R.id.btnpause);
        btnPlay = view.findViewById(R.id.btnplay);

        if (btnPause != null) btnPause.setOnClickListener(pause);
        if (btnPlay != null) btnPlay.setOnClickListener(play);
    }
    /**
     * Each click fetches the current player from AppController rather than one captured at setup.
     */
    public View.OnClickListener play = new View.OnClickListener() {
        public void onClick(View v) {

            OnPlay(AppController.getInstance().getMediaPlayer());
        }
    };
    public View.OnClickListener pause = new View.OnClickListener() {
        public void onClick(View v) {

            pause(AppController.getInstance().getMediaPlayer());
        }
    };
}
