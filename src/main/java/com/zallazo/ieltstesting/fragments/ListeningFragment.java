/*
 * Shows Listening tests of one level group as an expandable list with a per-group score.
 * onCreateView shows a spinner, reads the keyLevel argument and starts a TestRequest, whose result
 * arrives in onDownloadComplete. BindListView then closes the spinner, merges scores saved in
 * shared preferences into the tests, computes each group's average and installs an
 * ExpandableAdapter. Downloaded lists are also kept in the shared MyStoreObjectList under a key
 * built from the level, and a banner ad is added when ads are supported and not hidden.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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
import com.zallazo.ieltstesting.model.RemoteConfig;
import com.zallazo.ieltstesting.model.Test;
import com.startapp.android.publish.ads.banner.Banner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListeningFragment extends Fragment implements onDownloadTestComplete {
    private String Level;
    /**
     * Level group key from the keyLevel argument; it is passed to TestRequest and appended to the
     * cache key.
     */
    private String KeyLevel;
    IeltsMainActivity activity;
    public ExpandableListView listView;
    /**
     * Spinner shown from onCreateView until BindListView or an empty download result dismisses it.
     */
    ProgressDialog pd;
    /**
     * When non-null at view creation, the list is bound straight away and no request is made.
     */
    ArrayList<MainTest> tests;
    View view;
    public ListeningFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        pd = new ProgressDialog(getActivity());
        activity = ((IeltsMainActivity) getActivity());
        // Any exception from showing the dialog is ignored, and loading carries on.
        try {
            pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            pd.setMessage("Loading.........");
            pd.setCanceledOnTouchOutside(false);
            pd.show();
        }catch(Exception ex){

        }

        view = inflater.inflate(R.layout.fragment_listening, container, false);
        Bundle args = getArguments();
        if (args != null)
        {
            Level = args.getString("level");
            KeyLevel = args.getString("keyLevel");
        }
        listView = view.findViewById(R.id.lst_test_listening);
        if(tests == null) {
            // This fragment is passed as the onDownloadTestComplete listener that receives the
            // downloaded groups.
            TestRequest testRequest = new TestRequest(this, activity, KeyLevel,"Listening");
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
     * Adds one banner to the adView container unless ads are hidden. A StartApp banner is used
     * when the remote ads type equals STARTAPP in any letter case; otherwise an AdMob smart banner
     * loads a fresh request. Any exception, including a missing container, is swallowed, and the
     * screen shows without an ad.
     */
    public void GenerateAds(View view){
        try {
            LinearLayout layout = view.findViewById(R.id.adView);
            if (!AppController.getInstance().getIsHideAds()) {
                if (RemoteConfig.getmInstance().getAdsType() != null && RemoteConfig.getmInstance().getAdsType().toUpperCase().equals("STARTAPP")) {
                    Banner startAppBanner = new Banner(getActivity());
                    RelativeLayout.LayoutParams bannerParameters =
                            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                                    RelativeLayout.LayoutParams.WRAP_CONTENT);
                    bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    startAppBanner.setLayoutParams(bannerParameters);
                    layout.addView(startAppBanner);
                } else {
                    AdView mAdView = new AdView(getActivity());
                    mAdView.setAdSize(AdSize.SMART_BANNER);
                    mAdView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
                    AdRequest adRequest = new AdRequest.Builder().build();
                    mAdView.loadAd(adRequest);
                    layout.addView(mAdView);
                }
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
            // Cached under a key such as LISTENING_2; a null level gives LISTENING_null.
            setTestsToApplication("LISTENING_" + KeyLevel, tests);
        } else if (pd != null && pd.isShowing()) {
            pd.dismiss();
        }
    }

    public void BindListView(ArrayList<MainTest> mainTests){
        if(pd !=null && pd.isShowing())
            pd.dismiss();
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
                        // Every test with a matching id in every group takes the score, and when
                        // an id appears in several entries the last one wins. A non-numeric score
                        // makes parseInt throw out of this method.
                        if (a.getId().equals(t[0])) {
                            a.setScore(Integer.parseInt(t[1]));
                        }
                    }
                    }
                }
            }
            // Each test counts as 100 points. Example: scores 80, 50 and 0 give total 300 and
            // tscore 130, so 100 * 130 / 300 = 43.3, truncated to 43; a group with no tests scores
            // 0.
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
     * Keeps fragments and tab titles in two parallel lists, so position n gives the nth fragment
     * added and its title; addFrag order is the page order.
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
