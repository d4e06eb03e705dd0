/*
 * Shows the tests for one category and level as an expandable list of groups. The arguments supply
 * the category and level, which together form the key for a cached list kept by CommonUtil. When
 * that entry is missing, a TestRequest runs and returns its result through onDownloadComplete.
 * Before binding, saved per-test scores from shared preferences are merged into the tests, and
 * each group's average percentage is computed. A spinner dialog shown during creation closes once
 * data binds or the download returns nothing.
 */
package com.zallazo.ieltstesting.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.github.ybq.android.spinkit.style.CubeGrid;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.ExpandableAdapter;
import com.zallazo.ieltstesting.common.baseclass.TestRequest;
import com.zallazo.ieltstesting.common.baseinterface.onDownloadTestComplete;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.model.MainTest;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class TestListFragment extends Fragment implements onDownloadTestComplete {
    IeltsMainActivity activity;
    public String keyLevel = "";
    public String category = "";
    private ExpandableListView listView;
    ArrayList<MainTest> tests;
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_test_list, container, false);
        // Stops any audio left playing from a test screen when the list opens.
        if(AppController.getInstance().getMediaPlayer() != null) {
            AppController.getInstance().releaseMediaPlayer();
        }

        activity = (IeltsMainActivity) getActivity();
        Bundle bundle = getArguments();
        if(bundle != null) {
            this.keyLevel = bundle.getString("keyLevel");
            this.category = bundle.getString("category");
        }

        progressDialog = new ProgressDialog(activity, R.style.StyledDialog);
        try {
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Loading tests. Please wait.");
            CubeGrid cubeGrid = new CubeGrid();
            progressDialog.setIndeterminateDrawable(cubeGrid);
            progressDialog.show();
        }catch (Exception ex) {

        }



        listView = (ExpandableListView) view.findViewById(R.id.lst_tests);

        // Cache key example: category reading and level 5 give READING_5. The same key is used
        // when a download is stored.
        this.tests = CommonUtil.getTestsFromApplication(category.toUpperCase() + "_" + keyLevel);
        if(tests == null) {
            // Runs the download asynchronously, with this fragment as the completion callback.
            new TestRequest(this, activity, keyLevel, category).execute();
        } else {
            BindListView(tests);
        }
        return view;
    }

    @Override
    public void onDownloadComplete(ArrayList<MainTest> mainTests) {
        // An empty or failed download is not cached, so the next visit asks again; the progress
        // dialog is closed either way.
        if(mainTests != null && mainTests.size()> 0) {
            BindListView(mainTests);
            CommonUtil.setTestsToApplication(category.toUpperCase() + "_" + keyLevel, mainTests);
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    public void BindListView(ArrayList<MainTest> mainTests) {
        try {
            if (progressDialog != null &&progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }catch (Exception ex) {

        }
        if(listView != null) {

            //update score for test
            SharedPreferences sharedpreferences = activity.getSharedPreferences("ielts_score", Context.MODE_PRIVATE);
            // Saved scores are one string of id_score entries separated by semicolons. For
            // example, t1_80;t2_55 sets test t1 to 80 and t2 to 55. An empty entry or one without
            // an underscore is skipped, and a later entry for the same id overwrites an earlier
            // one.
            String scoreStr = sharedpreferences.getString(activity.getString(R.string.ielts_score), "");
            ArrayList<String> listTestScore = new ArrayList<String>(Arrays.asList(scoreStr.split(";")));

            for(int i = 0; i < listTestScore.size(); i++) {
                String scoreSplit [] = listTestScore.get(i).split("_");
                if (scoreSplit.length >= 2) {
                    for (MainTest mainTest : mainTests) {
                        for (Test test : mainTest.getTests()) {
                            if (test.getId().equals(scoreSplit[0])) {
                                test.setScore(Integer.parseInt(scoreSplit[1]));
                            }
                        }
                    }
                }
            }

            for(MainTest mainTest : mainTests) {
                int totalUserScore = 0;
                int totalScoreTest = 0;
                for (Test test : mainTest.getTests()) {
                    // Each test counts as out of 100, so the group score is the mean of its test
                    // percentages. Scores of 80 and 50 give 130 of 200, which is 65; a group with
                    // no tests stays at 0.
                    totalScoreTest = totalScoreTest + 100;
                    totalUserScore = totalUserScore + test.getScore();
                }
                int score =0;
                if(totalScoreTest != 0) {
                    score = (int) (totalUserScore * 100.0F / totalScoreTest);
                }

                // Caps the result at 100 when stored scores exceed 100 per test; scores of 150 and
                // 100 give 125, which is shown as 100.
                if(totalUserScore > totalScoreTest && score != 0) {
                    score = 100;
                }
                mainTest.setTotalUserScore(score);
            }

            listView.setIndicatorBounds(5, 5);
            ExpandableAdapter expandableAdapter = new ExpandableAdapter(mainTests, activity);
            // Sets the indicator bounds in pixels, left 0 and right 20; this call sets the bounds
            // that stay in effect.
            listView.setIndicatorBounds(0, 20);
            listView.setAdapter(expandableAdapter);
        }
    }

}
