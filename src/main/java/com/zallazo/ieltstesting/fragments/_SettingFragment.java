/*
 * Keeps three radio buttons in step with one stored preference. On creation the stored index picks
 * the button to check, and each later change writes the index of the newly checked button back. An
 * id's position in SIZE_BUTTONS is the value that gets stored, so reordering that array changes
 * what the existing stored values mean.
 */
package com.zallazo.ieltstesting.fragments;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.zallazo.ieltstesting.R;

/**
 * Text size setting: small, medium or large, stored as "0", "1" or "2" under text_size_list in the
 * default shared preferences, where CommonUtil.getUserSettings reads it.
 */
public class _SettingFragment extends Fragment {
    private static final String KEY_TEXT_SIZE = "text_size_list";
    private static final int[] SIZE_BUTTONS = {R.id.rdo_text_small, R.id.rdo_text_medium, R.id.rdo_text_large};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting, container, false);
        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RadioGroup rdoTextSize = view.findViewById(R.id.rdo_text_size);
        // Defaults to "1" (medium) when nothing is stored. A value other than "0" to "2" matches
        // no button and leaves the group as the layout sets it.
        String value = preferences.getString(KEY_TEXT_SIZE, "1");
        for (int i = 0; i < SIZE_BUTTONS.length; i++) {
            if (value.equals(String.valueOf(i))) {
                rdoTextSize.check(SIZE_BUTTONS[i]);
            }
        }
        // The listener is attached after the initial check, so restoring the saved value does not
        // write it straight back.
        rdoTextSize.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < SIZE_BUTTONS.length; i++) {
                    if (SIZE_BUTTONS[i] == checkedId) {
                        // apply saves in the background without blocking the UI thread.
                        preferences.edit().putString(KEY_TEXT_SIZE, String.valueOf(i)).apply();
                    }
                }
            }
        });
        return view;
    }
}
