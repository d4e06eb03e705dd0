/*
 * Shows one multi-answer mapping question inside the testing screen. onCreateView inflates the
 * layout and finds the question in the host TestingActivity's list by the "QuestionId" argument.
 * LayoutUtil then builds the question and answer views from that question. The view-answer and
 * clear buttons call the inherited ViewAnswer on a layout found by tag, passing true to show and
 * false to clear. The audio buttons drive the media player held by AppController, and ads appear
 * only when both the argument and the app-wide setting allow them.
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

public class _MappingMultiFragment extends BaseFragment {

    private View view;
    /**
     * Cast from the host in onCreateView; it owns arrayListQuestion, the list this fragment
     * searches.
     */
    public TestingActivity mainActivity;
    private TextView txtQuestionName, txtQuestion;
    /**
     * Stays null when there is no argument bundle or no id match, and then no question layout is
     * built and no button handlers are attached.
     */
    private Question question;


    public Button btnViewAnswer,btnClearAnswer;

    /**
     * Overwritten from the arguments; Bundle.getBoolean gives false when the key is absent.
     */
    public Boolean isShowAds = false;
    public String adsType = "SMALL";

    public _MappingMultiFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_mapping_multi, container, false);
        mainActivity = (TestingActivity)getActivity();
        txtQuestionName = view.findViewById(R.id.txtquestionName);
        txtQuestion = view.findViewById(R.id.txtQuestionText);

        lnlAnswer = view.findViewById(R.id.lnlmappingmultianswer);
        // lnlaction is inherited from BaseFragment and found in the activity's layout, not this
        // view; forcing it visible undoes the hiding done by the start screen.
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
            // The loop does not stop at the first hit, so if ids repeat the last match wins; a
            // null questionId matches nothing.
            for(Question question1:mainActivity.arrayListQuestion){
                if(question1.getId().equals(questionId)) {
                    question = question1;
                }
            }

        }

        if(question!=null) {

            LayoutUtil.CreateQuestionLayout(question,view);
            // The literal text "null" counts as a missing index, so the heading is set only for a
            // real value, e.g. index "5" gives "Question: 5".
            if (question.getQuestionIndex() != null && !question.getQuestionIndex().equals("null") && !question.getQuestionIndex().isEmpty()) {
                txtQuestionName.setText("Question: " + question.getQuestionIndex());

            }
            LayoutUtil.SetQuestionView(question,view);
            // Questions whose text contains the [END] marker get no separate answer layout, which
            // is why both buttons below look under the tag "question" for them instead of
            // "answer".
            if (question.getAnswers() != null && !question.getQuestionText().contains("[END]")) {

                LayoutUtil.CreateAnswerLayout(question, lnlAnswer);
            }


        }
        if(btnViewAnswer != null && question != null) btnViewAnswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click handlers are set only when a question was found in onCreateView.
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
                LinearLayout lnlQuestionAnswer = view.findViewWithTag("answer");
                if(question.getQuestionText().contains("[END]")){
                    LinearLayout lnlQuestion = view.findViewWithTag("question");
                    if( lnlQuestion != null) ViewAnswer(question,lnlQuestion,false);
                }
                else {
                    if (lnlQuestionAnswer != null) ViewAnswer(question, lnlQuestionAnswer, false);
                }
            }
        });

        // Runs even when no question was found, so the audio controls still work.
        HandleAudio(view);

        // Ads need the argument flag on and the app-wide hide-ads setting off; if the flag is on
        // but ads are hidden app-wide, the container is collapsed with GONE.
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

        // seekbar, btnPause and btnPlay are inherited fields; each listener is attached only when
        // the layout contains that button.
        seekbar = view.findViewById(R.id.seekBar);
        btnPause = view.findViewById(R.id.btnpause);
        btnPlay = view.findViewById(R.id.btnplay);

        if (btnPause != null) btnPause.setOnClickListener(pause);
        if (btnPlay != null) btnPlay.setOnClickListener(play);
    }

    /**
     * The player is read from AppController at click time, so the click acts on whichever player
     * is current then.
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
