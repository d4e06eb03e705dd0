/*
 * Builds the full list of questions for one test. It reads a level argument and makes the root
 * view handle the back key, which pauses or releases the shared media player and finishes the
 * activity. It then walks the activity's arrayListQuestion and creates a FrameLayout for each
 * question. Into each frame it adds the fragment for that question's type code, passing the
 * question id and an ad flag. All child fragments go into one transaction that is committed at the
 * end.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.model.Question;

public class _ListQuestionFragment extends Fragment {


    public TestingActivity mainActivity;
    private String Level;

    public _ListQuestionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_listquestion, container, false);

        Bundle data = this.getArguments();
        if (data != null) {
            Level = data.getString("level");
        }
        mainActivity = (TestingActivity) getActivity();
        // A view receives key events only while it has focus, so the root is made focusable and
        // focused for the back-key listener to fire.
        v.setFocusableInTouchMode(true);
        v.requestFocus();
        v.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Any exception thrown by the media player is caught, so pressing back still
                    // reaches finish() below.
                    try {
                        if (AppController.getInstance().getMediaPlayer() != null) {
                            // Pauses only a playing player; the stop and release happen only while
                            // the activity is already finishing.
                            if (AppController.getInstance().getMediaPlayer().isPlaying())
                                AppController.getInstance().getMediaPlayer().pause();
                            if (mainActivity.isFinishing()) {
                                AppController.getInstance().getMediaPlayer().stop();
                                AppController.getInstance().releaseMediaPlayer();
                            }
                        }
                    } catch (Exception exception) {

                    }

                    if (mainActivity != null)
                        mainActivity.finish();
                    // Returning true consumes the back key so the default handling does not run;
                    // other keys return false and pass on.
                    return true;
                } else {
                    return false;
                }
            }
        });
        mainActivity = (TestingActivity) getActivity();
        LinearLayout lnlList = (LinearLayout) v.findViewById(R.id.lnllistquestion);

        if (mainActivity != null) {
            // The child manager ties the question fragments to this fragment's lifecycle; one
            // transaction collects every add.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Counter giving each question its 1-based position. The position is used both as the
            // frame id and to choose which question shows ads.
            int i = 0;
            for (Question question : mainActivity.arrayListQuestion) {
                i++;
                Boolean isshowAds = false;
                // Only the second question, with i equal to 2, gets ads, and only when CommonUtil
                // reports ad support.
                if (CommonUtil.CheckIsSupportAds() && i == 2) {
                    isshowAds = true;
                }
                Bundle bundle = new Bundle();
                bundle.putString("QuestionId", question.getId());
                bundle.putBoolean("isShowAds", isshowAds);
                // The ad size is always "SMALL" for list items.
                bundle.putString("adsType", "SMALL");
                FrameLayout frame = new FrameLayout(getActivity());
                // Frame ids are the 1-based position, e.g. the third question goes into frame 3;
                // the fragment is added into that id, so ids must be unique within this list.
                frame.setId(i);
                lnlList.addView(frame);

                if (question != null) {
                    // Type codes "0" to "5" select the six question fragments. Any other code
                    // leaves its frame empty but still counts toward i.
                    if (question.getQuestionType().equals("0")) {
                        //True-False
                        Fragment f = new _TrueFalseFragment();
                        f.setArguments(bundle);
                        ft.add(frame.getId(), f);
                    } else if (question.getQuestionType().equals("1")) {
                        //Multi choice
                        Fragment f = new _ChoiceFragment();
                        f.setArguments(bundle);
                        ft.add(frame.getId(), f);
                    } else if (question.getQuestionType().equals("2")) {
                        //choosemulti
                        Fragment f = new _ChoiceMultiFragment();
                        f.setArguments(bundle);
                        ft.add(frame.getId(), f);
                    } else if (question.getQuestionType().equals("3")) {
                        //fill
                        Fragment f = new _FillToTextBoxFragment();
                        f.setArguments(bundle);
                        ft.add(frame.getId(), f);
                    } else if (question.getQuestionType().equals("4")) {
                        //mapping
                        Fragment f = new _MappingFragment();
                        f.setArguments(bundle);
                        ft.add(frame.getId(), f);
                    } else if (question.getQuestionType().equals("5")) {
                        //mappingmulti
                        Fragment f = new _MappingMultiFragment();
                        f.setArguments(bundle);
                        ft.add(frame.getId(), f);
                    }
                }

            }
            // Commits once after the loop. This variant allows the commit after state has been
            // saved, at the cost that the adds may not survive a state restore.
            ft.commitAllowingStateLoss();
        }
        return v;
    }
}
