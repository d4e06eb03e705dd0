/*
 * Shows Reading tests of one level group as an expandable list with a per-group score. A spinner
 * stays up while TestRequest loads the keyLevel group. BindListView then merges saved scores from
 * shared preferences, averages each group and installs an ExpandableAdapter. Non-empty results are
 * cached in MyStoreObjectList under a READING_ key, and the layout's own AdView is loaded or
 * hidden.
 */
package com.zallazo.ieltstesting.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.ExpandableAdapter;
import com.zallazo.ieltstesting.common.baseclass.TestRequest;
import com.zallazo.ieltstesting.common.baseinterface.onDownloadTestComplete;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.common.util.MyStoreObject;
import com.zallazo.ieltstesting.common.util.MyStoreObjectList;
import com.zallazo.ieltstesting.model.MainTest;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ReadingFragment extends Fragment implements onDownloadTestComplete {
    private String Level;
    /**
     * Level group key from the keyLevel argument; it is passed to TestRequest and appended to the
     * cache key.
     */
    private String KeyLevel;
    IeltsMainActivity activity;
    private ExpandableListView listView;
    ProgressDialog pd;
    /**
     * When non-null at view creation, the list is bound straight away and no request is made.
     */
    ArrayList<MainTest> tests;
    public ReadingFragment() {
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        activity = (IeltsMainActivity) getActivity();

        pd = new ProgressDialog(getActivity());
        // Any exception from showing the dialog is ignored, and loading carries on.
        try {
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading.........");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }catch(Exception ex){

        }
        View view = inflater.inflate(R.layout.fragment_reading, container, false);
        Bundle args = getArguments();
        if (args != null)
        {
            Level = args.getString("level");
            KeyLevel = args.getString("keyLevel");
        }
        listView = (ExpandableListView) view.findViewById(R.id.lst_test_reading);

        if(tests == null) {
            TestRequest testRequest = new TestRequest(this, activity, KeyLevel,"Reading");
            testRequest.execute();
        }
        else{
            BindListView(tests);
        }
        if(CommonUtil.CheckIsSupportAds()){
            GenerateAds(view);
        }
        return view;
    }
    /**
     * Uses the AdView already in the layout: it loads a fresh request unless ads are hidden, in
     * which case the view is hidden. Any exception, such as a missing view, is swallowed.
     */
    public void GenerateAds(View view){

        try {
            AdView mAdView =(AdView) view.findViewById(R.id.adView);
            if (!AppController.getInstance().getIsHideAds()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
            else
            {
                mAdView.setVisibility(View.GONE);
            }
        }
        catch (Exception ex){

        }
    }

    /**
     * Returns the value of the first stored entry whose key matches, cast unchecked to a list of
     * MainTest, or null when no key matches.
     */
    public ArrayList<MainTest> getTestsFromApplication(String key)
    {
        for (MyStoreObject object : MyStoreObjectList.getStoreObjects()) {
            if (object.getKey().equals(key)) {
                return (ArrayList<MainTest>)object.getValue();
            }
        }
        return null;
    }

    /**
     * First write wins: when any entry already has this key, the new list is dropped rather than
     * replacing the stored one.
     */
    public void setTestsToApplication(String key, ArrayList<MainTest> value)
    {
        Boolean isAdd = false;
        for (MyStoreObject object : MyStoreObjectList.getStoreObjects()) {
            if (object.getKey().equals(key)) {
                isAdd = true;
            }
        }
        if (!isAdd)
        {
            MyStoreObjectList.addToStoreObjects(new MyStoreObject<String, ArrayList<MainTest>>(key, value));
        }
    }

    @Override
    public void onDownloadComplete(ArrayList<MainTest> tests) {
        // An empty or null result is neither bound nor cached; the spinner is closed either way.
        if(tests != null && tests.size() > 0){
            BindListView(tests);
            // Cached under READING_ plus the level, such as READING_3.
            setTestsToApplication("READING_" + KeyLevel, tests);
        } else if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public void BindListView(ArrayList<MainTest> mainTests){
        // Dismissing is guarded here, so a failure closing the dialog does not stop the list from
        // binding.
        try {
            if (pd != null && pd.isShowing())
                pd.dismiss();
        }
        catch (Exception ex){

        }
        if(getActivity() != null && listView != null) {

            // Stored scores are entries of the form "<testId>_<score>" separated by ';'
            String scoreFile = getActivity().getSharedPreferences("ielts_score", Context.MODE_PRIVATE).getString(getString(R.string.ielts_score), "");
            // An empty preference splits into one empty entry, which has fewer than two parts and
            // is skipped.
            ArrayList<String> TestScores = new ArrayList<String>(Arrays.asList(scoreFile.split(";")));
            for (int i = 0; i < TestScores.size(); i++) {
                String[] t = TestScores.get(i).split("_");
                if (t.length >= 2) {
                    for (MainTest t1 :mainTests) {
                        for (Test a : t1.getTests()) {
                            // Every test with a matching id in every group takes the score, and
                            // the last entry for an id wins. A non-numeric score makes parseInt
                            // throw out of this method.
                            if (a.getId().equals(t[0])) {
                                a.setScore(Integer.parseInt(t[1]));
                            }
                        }
                    }
                }
            }
            // Each test counts as 100 points. Example: scores 90 and 60 give total 200 and tscore
            // 150, so the group shows 75; a group with no tests scores 0.
            for (MainTest m:mainTests) {
                int total = 0;
                int tscore = 0;
                int score = 0;
                for (Test a : m.getTests()) {
                    total+=100;
                    tscore += a.getScore();
                }

                if(total !=0) {
                    score = (int) (100.0f * tscore / total);
                }
                // Caps the group at 100 when the summed scores exceed the maximum.
                if(tscore > total && score != 0)
                    score = 100;
                m.setTotalUserScore(score);
            }
            listView.setIndicatorBounds(5, 5);
            ExpandableAdapter adapter = new ExpandableAdapter(mainTests, getContext());
            // This second call sets the indicator bounds that stay in effect.
            listView.setIndicatorBounds(0, 20);
            listView.setAdapter(adapter);
        }
    }
/**
 * Keeps fragments and tab titles in two parallel lists indexed by page position, in the order
 * addFrag was called.
 */
class ViewPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragmentList = new ArrayList<>();
    private final List<String> mFragmentTitleList = new ArrayList<>();

    public ViewPagerAdapter(FragmentManager manager) {
        super(manager);
    }

    @Override
    public Fragment getItem(int position) {
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }

    public void addFrag(Fragment fragment, String title) {
        mFragmentList.add(fragment);
        mFragmentTitleList.add(title);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mFragmentTitleList.get(position);
    }
}
}
