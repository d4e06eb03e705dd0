package com.zallazo.ieltstesting.activity;

import android.os.Bundle;

import com.zallazo.ieltstesting.fragments.MainTestListFragment;

/**
 * The level tabs of the Essay tests.
 */
public class EssayFragment extends MainTestListFragment {
    /**
     * Sets the same "category" argument that testList sets for Listening and Reading.
     */
    public EssayFragment() {
        Bundle args = new Bundle();
        args.putString("category", "Essay");
        setArguments(args);
    }
}
