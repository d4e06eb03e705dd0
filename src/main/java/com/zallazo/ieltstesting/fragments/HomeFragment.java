/*
 * Builds the home screen from stored answer sheets. Each sheet's test is looked up in the local
 * database and scored as a percentage of its question scores, and the newest five become recent
 * items. With no recent tests, it shows the first-run menu of category buttons instead, wired to
 * onClick. Otherwise it hosts one TestItemFragment per recent test in generated frames, then asks
 * the database for tests at the level and category of the first recent test and shows them as
 * next/previous items. onClick swaps the activity's content area for the screen of the tapped
 * category.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.EssayFragment;
import com.zallazo.ieltstesting.activity.VocabularyFragment;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.model.AnswerSheet;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;
import java.util.Collections;

public class HomeFragment extends Fragment implements View.OnClickListener {
    Button btnListening;
    Button btnReading;
    Button btnEssay;
    Button btnVocabulary;
    Button btnSetting;

    /**
     * Filled in onCreateView with at most five tests, newest first; each has its score set as a
     * percentage where its questions are known.
     */
    ArrayList<Test> testArrayRecentList = null;
    /**
     * Tests returned by the database for the first recent test's level and category; null until
     * that query runs, and left null when it returns null.
     */
    ArrayList<Test> testArrayNextList = null;

    ScrollView scrollViewHome = null;
    LinearLayout lnlHomeNew = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        scrollViewHome = (ScrollView) view.findViewById(R.id.scroll_view_home);

        lnlHomeNew = view.findViewById(R.id.lnl_home_new);
        // Each answer sheet holds a test id and the user's raw score; one entry is added per
        // sheet, so a test taken twice appears twice.
        ArrayList<AnswerSheet> answerSheets = AppController.getInstance().getDBHelper().getAllAnswerSheetsTest();

        if(answerSheets != null && answerSheets.size() > 0){
            testArrayRecentList = new ArrayList<>();
            for ( int i = 0; i < answerSheets.size(); ++i)
            {
                AnswerSheet answerSheet = answerSheets.get(i);
                // Sheets whose test is no longer stored give null here and are skipped.
                Test t = AppController.getInstance().getDBHelper().getTest(answerSheet.getTestid());
                if(t != null) {
                    int total = answerSheet.getUserscore();
                        // Without questions the maximum is unknown, so the test keeps whatever
                        // score getTest returned and is still listed.
                        if(t.getQuestions() != null && t.getQuestions().size() > 0){
                            int maxscore =0;
                            for (Question q:t.getQuestions()) {
                                maxscore = maxscore + q.getScore();
                            }
                            // Convert the raw score to a percentage of the maximum
                            if (maxscore != 0) {
                                total = (int) (total * 100.0f / maxscore);
                            } else {
                                total = 0;
                            }
                            // Example: question scores 2, 3 and 5 give maxscore 10; a raw score of
                            // 7 becomes 70, while a raw score of 12 would give 120 and is capped
                            // to 100 here.
                            if(answerSheet.getUserscore() > maxscore && maxscore != 0)
                                total = 100;
                            t.setScore(total);

                        }
                        testArrayRecentList.add(t);
                }
            }
            // Reverses the database order so the last sheet returned comes first, then keeps the
            // first five; with fewer than five nothing is cut.
            Collections.reverse(testArrayRecentList);
            if (testArrayRecentList.size() >= 5)
            {
                // A new list is made so the kept five no longer depend on the longer list behind
                // subList.
                testArrayRecentList = new ArrayList<>(testArrayRecentList.subList(0, 5));
            }
        }
        // The recent list stays null when there are no answer sheets, and is empty when none of
        // their tests is stored, so this branch is the first-run menu; the next list is always
        // null here because it is only filled further down.
        if ((testArrayRecentList == null || testArrayRecentList.size() == 0) && testArrayNextList == null)
        {
            // The recent and next/previous sections are hidden, and only the menu layout stays
            // visible.
            scrollViewHome.setVisibility(View.GONE);
            btnListening = (Button) view.findViewById(R.id.btn_listening);
            btnReading = (Button) view.findViewById(R.id.btn_reading);
            btnEssay = (Button) view.findViewById(R.id.btn_essay);
            btnVocabulary = (Button) view.findViewById(R.id.btn_vocabulary);
            btnSetting = (Button) view.findViewById(R.id.btn_setting);
            // Each button is optional in the layout; a missing one is simply not wired.
            if (btnListening != null)
                btnListening.setOnClickListener(this);
            if (btnReading != null)
                btnReading.setOnClickListener(this);
            if (btnEssay != null)
                btnEssay.setOnClickListener(this);
            if (btnVocabulary != null)
                btnVocabulary.setOnClickListener(this);
            if (btnSetting != null)
                btnSetting.setOnClickListener(this);
        }
        else
        {
            // Recent tests exist, so the first-run menu is hidden and the scroll view is filled
            // instead.
            lnlHomeNew.setVisibility(View.GONE);
            LinearLayout linearLayoutRecent = (LinearLayout) view.findViewById(R.id.lnlrecentcontent);
            // The item fragments belong to this fragment, so they go when the home view goes, and
            // each one replaces any item restored into its frame.
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transactions = fm.beginTransaction();
            int index = 0;
            for (Test t:testArrayRecentList) {
                index = index + 1;
                Fragment fragment = new TestItemFragment();
                Bundle arg = new Bundle();
                arg.putSerializable("test", t);
                arg.putSerializable("type", "recent");
                FrameLayout frameLayout = new FrameLayout(getActivity());
                // Frames get ids 1 up to at most 5 in list order, and replace targets each frame
                // by that id, so these ids must not clash with the next/previous frames.
                frameLayout.setId(index);
                linearLayoutRecent.addView(frameLayout);
                fragment.setArguments(arg);
                transactions.replace(frameLayout.getId(),fragment);
            }
            // One commit adds every recent item; commitAllowingStateLoss does not throw if the
            // activity state is already saved, at the cost of the transaction being lost on
            // restore.
            transactions.commitAllowingStateLoss();
            // The list is non-empty in this branch, so index 0 is the newest kept test; its level
            // as a string, its category and its id select the next/previous tests.
            Test test = testArrayRecentList.get(0);
            testArrayNextList = AppController.getInstance().getDBHelper().getTestsByLevel(Integer.toString(test.getLevel()),test.getCategory(), test.getId());

            LinearLayout linearLayoutnextprevious = (LinearLayout) view.findViewById(R.id.lnlnextpreviouscontent);
            // Container ids for the next/previous items start above the recent ones
            index = 100;
            if (testArrayNextList != null)
            {
                FragmentTransaction transactions2 = fm.beginTransaction();
                for (Test t:testArrayNextList) {
                    index = index + 1;
                    Fragment fragment = new TestItemFragment();
                    Bundle arg = new Bundle();
                    arg.putSerializable("test", t);
                    arg.putSerializable("type", "nextprevious");
                    FrameLayout frameLayout = new FrameLayout(getActivity());
                    // Ids run 101, 102 and so on, which keeps them apart from the recent ids 1 to
                    // 5.
                    frameLayout.setId(index);
                    linearLayoutnextprevious.addView(frameLayout);
                    fragment.setArguments(arg);
                    transactions2.replace(frameLayout.getId(),fragment);
                }
                transactions2.commitAllowingStateLoss();
            }
            else
            {
                // With no next/previous tests, both the heading and its container are hidden.
                TextView textView = (TextView) view.findViewById(R.id.tvNextPrevious);
                if (textView != null)
                    textView.setVisibility(View.GONE);
                if (linearLayoutnextprevious != null)
                    linearLayoutnextprevious.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Listening and Reading open the same list screen with a category argument, while Essay,
     * Vocabulary and Setting open their own screens without arguments. Any other id leaves
     * fragment null, and nothing happens.
     */
    @Override
    public void onClick(View v) {
        Bundle args = new Bundle();
        Fragment fragment = null;
        switch (v.getId())
        {
            case R.id.btn_listening:
                fragment = new MainTestListFragment();
                args.putString("category", "Listening");
                fragment.setArguments(args);
                break;
            case R.id.btn_reading:
                fragment = new MainTestListFragment();
                args.putString("category", "Reading");
                fragment.setArguments(args);
                break;
            case R.id.btn_essay:
                fragment = new EssayFragment();
                break;
            case R.id.btn_vocabulary:
                fragment = new VocabularyFragment();
                break;
            case R.id.btn_setting:
                fragment = new _SettingFragment();
                break;
        }
        if (fragment != null) {
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction transactions = fm.beginTransaction();
            // Replaces the whole activity content area, including this fragment, without adding
            // the change to the back stack.
            transactions.replace(R.id.content, fragment);
            transactions.commitAllowingStateLoss();
        }
    }
}
