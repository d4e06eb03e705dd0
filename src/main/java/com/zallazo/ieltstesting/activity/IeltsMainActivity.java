/*
 * Swaps one fragment at a time into R.id.content, and adds none of them to the back stack, so Back
 * leaves the activity instead of returning to the previous screen. Listening and Reading get a
 * plain MainTestListFragment built by testList, while Essay and Vocabulary use subclasses that set
 * the same "category" argument in their constructors. The public viewPager field is state shared
 * with the list fragment: the fragment writes it, and onResume reads it to refresh the scores.
 */
package com.zallazo.ieltstesting.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.fragments.HomeFragment;
import com.zallazo.ieltstesting.fragments.MainTestListFragment;
import com.zallazo.ieltstesting.fragments._SettingFragment;

/**
 * The launcher: loads the remote config, shows the home screen and opens the lists from its
 * toolbar menu.
 */
public class IeltsMainActivity extends AppCompatActivity {
    public String level = "";
    // Set by MainTestListFragment, so the activity can reach the current tabs.
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        CommonUtil.getRemoteConfig(this);
        // Runs only on a fresh start, because after a recreation the fragment manager restores the
        // shown fragment itself, and adding HomeFragment again would replace what the user was
        // viewing.
        if (savedInstanceState == null) {
            show(new HomeFragment());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the tabs, so a list shows the score of a test that was just closed.
        if (viewPager != null && viewPager.getAdapter() != null) {
            viewPager.getAdapter().notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_home:
                show(new HomeFragment());
                return true;
            case R.id.menu_listening:
                show(testList("Listening"));
                return true;
            case R.id.menu_reading:
                show(testList("Reading"));
                return true;
            case R.id.menu_essay:
                show(new EssayFragment());
                return true;
            case R.id.menu_vocabulary:
                show(new VocabularyFragment());
                return true;
            case R.id.menu_setting:
                show(new _SettingFragment());
                return true;
        }
        // Items not matched above go to the default handling, which decides whether the selection
        // is consumed.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Uses the same "category" key that EssayFragment and VocabularyFragment set, so all four menu
     * lists are configured the same way.
     */
    private Fragment testList(String category) {
        Fragment fragment = new MainTestListFragment();
        Bundle args = new Bundle();
        args.putString("category", category);
        fragment.setArguments(args);
        return fragment;
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment is in R.id.content. commitAllowingStateLoss lets a menu
        // tap made after onSaveInstanceState go through instead of throwing, but the change can
        // then be lost if the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitAllowingStateLoss();
    }
}
