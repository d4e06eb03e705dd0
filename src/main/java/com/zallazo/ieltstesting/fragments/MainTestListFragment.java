/*
 * Hosts a tab bar over a ViewPager. onCreateView reads the category argument, stores the pager in
 * the activity's viewPager field, fills it through setupViewPager and then links the TabLayout,
 * which takes its labels from the adapter's page titles.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the level tabs for the Listening, Reading, Essay or Vocabulary category; other
 * categories get an empty pager.
 */
public class MainTestListFragment extends Fragment {
    IeltsMainActivity context;
    TabLayout tabMainTest;
    /**
     * Category used when the fragment has no arguments.
     */
    public String Category = "Listening";
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_main_test_list, container, false);
        context = (IeltsMainActivity)getActivity();
        Bundle args = getArguments();
        if (args != null)
        {
            // When arguments exist they must carry category, since setupViewPager calls equals on
            // it and a null would throw.
            Category = args.getString("category");
        }

        // The activity's field is overwritten each time this view is created, so it refers to the
        // newest pager.
        context.viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        setupViewPager(context.viewPager, Category);

        tabMainTest =  v.findViewById(R.id.tab_main_test);
        // Runs after the adapter is set, so the tabs are created from its page titles right away.
        tabMainTest.setupWithViewPager(context.viewPager);
        return v;
    }
    private void setupViewPager(ViewPager viewPager, String category) {
        // The tab fragments belong to this fragment, so they go when this screen is replaced.
        MainTestListFragment.ViewPagerAdapter adapter = new MainTestListFragment.ViewPagerAdapter(getChildFragmentManager());
        // Each of these categories gets four pages with keyLevel 1 to 4, titled 1-3, 4-5, 6-8 and
        // 9++. Each page has its own Bundle, so arguments are not shared between pages.
        if(category.equals("Listening") || category.equals("Reading") || category.equals("Essay") || category.equals("Vocabulary")) {
            Fragment fragment = new TestListFragment();
            Bundle args = new Bundle();
            args.putString("keyLevel","1");
            args.putString("category",category);

            fragment.setArguments(args);
            adapter.addFrag(fragment, "1-3");
            fragment = new TestListFragment();
            args = new Bundle();
            args.putString("keyLevel","2");
            args.putString("category",category);
            fragment.setArguments(args);
            adapter.addFrag(fragment, "4-5");
            fragment = new TestListFragment();

            args = new Bundle();
            args.putString("keyLevel","3");
            args.putString("category",category);

            fragment.setArguments(args);
            adapter.addFrag(fragment, "6-8");
            fragment = new TestListFragment();

            args = new Bundle();
            args.putString("keyLevel","4");
            args.putString("category",category);

            fragment.setArguments(args);
            adapter.addFrag(fragment, "9++");
        }
        viewPager.setAdapter(adapter);
    }
    /**
     * Parallel fragment and title lists indexed by page position; as a state adapter, it may
     * destroy off-screen page fragments and keep only their saved state.
     */
    class ViewPagerAdapter extends FragmentStatePagerAdapter {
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
        @Override
        public int getItemPosition(Object object)
        {
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages instead
            // of reusing them.
            return POSITION_NONE;
        }
    }
}
