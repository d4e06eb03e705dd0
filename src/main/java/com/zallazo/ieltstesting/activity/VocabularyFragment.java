/*
 * Fixes the category argument in its constructor, so callers get a Vocabulary list without passing
 * arguments.
 */
package com.zallazo.ieltstesting.activity;

import android.os.Bundle;

import com.zallazo.ieltstesting.fragments.MainTestListFragment;

/**
 * The level tabs of the Vocabulary tests.
 */
public class VocabularyFragment extends MainTestListFragment {
    public VocabularyFragment() {
        Bundle args = new Bundle();
        args.putString("category", "Vocabulary");
        setArguments(args);
    }
}
