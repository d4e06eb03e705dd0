/*
 * Wraps a Spinner and a correctness icon in a small horizontal row for choosing an answer inside a
 * line of text. The constructor sets only size and padding. CreateView must run next to create the
 * spinner from a list of options. The text and selection methods work on positions in that list.
 */
package com.zallazo.ieltstesting.common.customcontrol;

import android.content.Context;
import android.util.DisplayMetrics;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.zallazo.ieltstesting.R;

import java.util.ArrayList;

public class InlineDropdownList extends LinearLayout {
    Spinner spinnerChoose;
    ArrayAdapter<String> spinnerArrayAdapter;
    Context context;
    ImageView imageViewCorrect;

    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
    }

    /**
     * Selects the option equal to text. An empty string selects position 0, the first option. The
     * adapter is read back from the spinner on each call, so it follows the adapter set in
     * CreateView.
     */
    public void setText(String text) {
        if (spinnerChoose != null) {
            try {
                spinnerArrayAdapter = (ArrayAdapter<String>) spinnerChoose.getAdapter();
                if (spinnerArrayAdapter != null) {
                    int spinnerPosition = 0;
                    // For example, with options ["", "A", "B"], "B" gives position 2.
                    if (!text.equals("")) {
                        spinnerPosition = spinnerArrayAdapter.getPosition(text);
                    }
                    spinnerChoose.setSelection(spinnerPosition);
                }
            } catch (Exception ex) {
                // selection is left unchanged
            }
        }
    }

    public String getText() {
        String value = "";
        if (spinnerChoose != null) {
            value = spinnerChoose.getSelectedItem().toString();
        }
        return value;
    }

    public void SetSelectedItems(ArrayList<String> listOption, String currentValue) {
        if (spinnerChoose != null) {
            // The position comes from listOption rather than from the spinner's adapter, so
            // listOption must hold the same items in the same order as the list given to
            // CreateView.
            int spinnerPosition = listOption.indexOf(currentValue);
            spinnerChoose.setSelection(spinnerPosition);
        }
    }

    public void SetCorrect(Boolean correct) {
        // The spinner is used as the sign that CreateView ran, which also creates
        // imageViewCorrect.
        if (spinnerChoose != null) {
            if (correct) {
                imageViewCorrect.setBackgroundResource(R.drawable.inlinecorrect);
            } else {
                imageViewCorrect.setBackgroundResource(R.drawable.inlineincorrect);
            }
        }
    }

    public void ClearState() {
        if (imageViewCorrect != null) {
            imageViewCorrect.setBackgroundResource(R.drawable.inlineclear);
        }
    }

    public InlineDropdownList(Context context) {
        super(context);

        this.context = context;
        //lnlCustomControl
        this.setOrientation(LinearLayout.HORIZONTAL);
        // The height of 70 is in raw pixels, while the padding below is scaled by density.
        LinearLayout.LayoutParams lnlCustomControl = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                70);
        this.setLayoutParams(lnlCustomControl);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int padding = (int) (5 * metrics.density);
        this.setPadding(padding, 0, padding, 0);
    }

    public void CreateView(ArrayList<String> listOption) {
        spinnerChoose = new Spinner(context);
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(context, R.layout.spinner_item, listOption);
        spinnerChoose.setAdapter(spinnerArrayAdapter);

        this.addView(spinnerChoose);

        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        this.addView(imageViewCorrect);
    }
}
