/*
 * Builds a bordered horizontal row holding a Spinner of answer strings, an optional hint or
 * question label, and an image marking the answer correct, incorrect or cleared. The constructor
 * draws only the border and padding; one of the three CreateView variants must run next to add the
 * spinner, labels and image. Those variants differ only in layout, and each installs its own
 * CustomAdapter. setText, SetSelectedItems and getText then move or read the spinner's selection,
 * while setCorrect and ClearState change the image.
 */
package com.zallazo.ieltstesting.common.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.util.CommonUtil;

import java.util.ArrayList;

public class CustomDropdownList extends LinearLayout {
    /**
     * Kept because the CreateView variants build their child views after construction.
     */
    Context context;
    /**
     * Only setText assigns this, reading it back from the spinner's current adapter.
     */
    CustomAdapter spinnerArrayAdapter;
    Spinner spinnerChoose;
    TextView textViewHint;
    TextView textViewQuestion;
    ImageView imageViewCorrect;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        this.CustomId = customId;
    }

    public String CustomId;

    /**
     * Finds the item equal to text with ArrayAdapter.getPosition, and an empty string selects
     * position 0. For items ["A","B","C"], text "B" selects position 1. Any exception, such as
     * null text or an adapter of another type, is caught, and the call then changes nothing.
     */
    public void setText(String text) {
        if (spinnerChoose != null) {
            try {
                spinnerArrayAdapter = (CustomAdapter) spinnerChoose.getAdapter(); //cast to an ArrayAdapter
                if (spinnerArrayAdapter != null) {
                    int spinnerPosition = 0;
                    if (text.equals("")){
                        spinnerPosition = 0;
                    }
                    else{
                        spinnerPosition = spinnerArrayAdapter.getPosition(text);
                    }
                    spinnerChoose.setSelection(spinnerPosition);
                }
            } catch (Exception ex) {

            }
        }
    }

    /**
     * Returns "" only while no CreateView variant has run; after that it needs a selected item,
     * because that item is converted with toString.
     */
    public String getText() {
        String text = "";
        if (spinnerChoose != null)
            text = spinnerChoose.getSelectedItem().toString();

        return text;
    }

    /**
     * The null check is needed because the image exists only after a CreateView variant has run.
     */
    public void ClearState() {
        if (this.imageViewCorrect != null)
            this.imageViewCorrect.setBackgroundResource(R.drawable.isclear);
    }

    /**
     * The position comes from arrAll rather than the adapter, so arrAll must hold the same items
     * in the same order; a value not in the list gives -1.
     */
    public void SetSelectedItems(ArrayList<String> arrAll, String currentValue) {
        if (spinnerChoose != null) {
            int position = arrAll.indexOf(currentValue);
            spinnerChoose.setSelection(position);
        }
    }

    /**
     * Has no null check, so a CreateView variant must run first to create the image.
     */
    public void setCorrect(Boolean isCorrect) {
        LayoutParams layoutParamsImageOK = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        if (isCorrect) {
            this.imageViewCorrect.setBackgroundResource(R.drawable.iscorrect);
            this.imageViewCorrect.setLayoutParams(layoutParamsImageOK);
        } else {
            this.imageViewCorrect.setBackgroundResource(R.drawable.isincorrect);
            this.imageViewCorrect.setLayoutParams(layoutParamsImageOK);
        }
    }

    /**
     * A GradientDrawable with a 1-pixel black stroke forms the border; setBackgroundDrawable is
     * used below JELLY_BEAN because setBackground first appears at that API level.
     */
    public CustomDropdownList(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 5, 0, 5);
        this.setLayoutParams(linearLayoutParams);

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(1, Color.BLACK);
        final int version = Build.VERSION.SDK_INT;
        if (version < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(gradientDrawable);
        } else {
            this.setBackground(gradientDrawable);
        }
        // Converts 5 dp to pixels for the side padding; at density 2.0 this gives 10 px, and the
        // cast truncates any fraction.
        int padding = (int) (5 * context.getResources().getDisplayMetrics().density);
        this.setPadding(padding, 0, padding, 0);
    }

    /**
     * Puts a hint label fixed at 100 pixels wide, not dp, on the left, then a weighted container
     * holding the spinner and the status image.
     */
    public void CreateView(String hint, ArrayList<String> arrAnwsers) {

        //Hint
        LayoutParams layoutParamsHint = new LayoutParams(100, LayoutParams.WRAP_CONTENT);
        layoutParamsHint.setMargins(0, 0, 5, 0);
        this.textViewHint = new TextView(context);
        this.textViewHint.setTextSize(CommonUtil.getUserSettings().getTextSize());
        this.textViewHint.setText(hint);
        this.textViewHint.setLayoutParams(layoutParamsHint);
        this.addView(textViewHint);

        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the container take the width left after the hint; the same params object
        // is also applied to linearLayout2.
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.RIGHT;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(linearLayoutParams);

        this.spinnerChoose = new Spinner(context);
        // Each variant makes its own adapter, using spinner_item for the closed spinner and
        // spinner_item_dropdown for the open list.
        CustomAdapter adapter = new CustomAdapter(context, R.layout.spinner_item, arrAnwsers);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        this.spinnerChoose.setAdapter(adapter);

        linearLayout2.addView(this.spinnerChoose);
        linearLayout.addView(linearLayout2);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.imageViewCorrect = new ImageView(context);
        this.imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        this.imageViewCorrect.setLayoutParams(layoutParams2);
        linearLayout.addView(this.imageViewCorrect);
        this.addView(linearLayout);
    }

    /**
     * The hint argument is unused here; the question text sits above the spinner in a vertical
     * column, and the status image sits to the right.
     */
    public void CreateView(String hint, ArrayList<String> arrAnwsers, String question) {
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.RIGHT;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout linearLayoutQuestion = new LinearLayout(context);
        linearLayoutQuestion.setLayoutParams(linearLayoutParams);
        linearLayoutQuestion.setOrientation(LinearLayout.VERTICAL);

        this.spinnerChoose = new Spinner(context);
        CustomAdapter adapter = new CustomAdapter(context, R.layout.spinner_item, arrAnwsers);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        this.spinnerChoose.setAdapter(adapter);

        this.textViewQuestion = new TextView(context);
        this.textViewQuestion.setTextSize(CommonUtil.getUserSettings().getTextSize());
        this.textViewQuestion.setText(question);
        // This second call overrides the user's text size, fixing the question text at 12 sp.
        this.textViewQuestion.setTextSize(12);
        linearLayoutQuestion.addView(textViewQuestion);
        linearLayoutQuestion.addView(this.spinnerChoose);
        linearLayout.addView(linearLayoutQuestion);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.imageViewCorrect = new ImageView(context);
        this.imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        this.imageViewCorrect.setLayoutParams(layoutParams2);
        linearLayout.addView(this.imageViewCorrect);

        this.addView(linearLayout);
    }

    /**
     * Splits a weight sum of 5 between the hint and the dropdown container by hint length: "Part"
     * (4 chars) gives weights 4 and 1, while "Paragraph" (9 chars) gives 2 and 3.
     */
    public void CreateViewChooseAnswerValues(String hint, ArrayList<String> arrAnwsers) {
        this.setWeightSum(5);
        LayoutParams layoutParamsHint = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hint.length() <= 5)
            layoutParamsHint.weight = 4.0f;
        else
            layoutParamsHint.weight = 2.0f;
        this.textViewHint = new TextView(context);
        this.textViewHint.setText(hint);
        // Allows up to 100 lines so that long hints wrap instead of being cut off.
        this.textViewHint.setMaxLines(100);
        this.textViewHint.setLayoutParams(layoutParamsHint);
        this.addView(textViewHint);

        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        if (hint.length() <= 5)
            linearLayoutParams.weight = 1.0f;
        else
            linearLayoutParams.weight = 3.0f;
        linearLayoutParams.gravity = Gravity.RIGHT;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout linearLayout2 = new LinearLayout(context);
        linearLayout2.setLayoutParams(linearLayoutParams);

        this.spinnerChoose = new Spinner(context);
        CustomAdapter adapter = new CustomAdapter(context, R.layout.spinner_item, arrAnwsers);
        adapter.setDropDownViewResource(R.layout.spinner_item_dropdown);
        this.spinnerChoose.setAdapter(adapter);

        linearLayout2.addView(this.spinnerChoose);
        linearLayout.addView(linearLayout2);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.imageViewCorrect = new ImageView(context);
        this.imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        this.imageViewCorrect.setLayoutParams(layoutParams2);
        linearLayout.addView(this.imageViewCorrect);
        this.addView(linearLayout);
    }

    /**
     * Inflates a new view for every call instead of reusing convertView, and shows each item's
     * toString in a TextView with the id textView, which both item layouts must contain.
     */
    public class CustomAdapter extends ArrayAdapter implements SpinnerAdapter {
        int textViewResourceId;
        ArrayList arrayList;
        Context context;

        public CustomAdapter(Context context, int textViewResourceId, ArrayList objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.textViewResourceId = textViewResourceId;
            arrayList = objects;
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            return getCustomViewDropDown(position, cnvtView, prnt);
        }

        @Override
        public View getView(int pos, View cnvtView, ViewGroup prnt) {
            return getCustomView(pos, cnvtView, prnt);
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mySpinner = inflater.inflate(R.layout.spinner_item, parent, false);
            final TextView finalItem = (TextView) mySpinner.findViewById(R.id.textView);
            finalItem.setText(arrayList.get(position).toString());
            // setSingleLine(false) is posted to the view's message queue, so it runs after this
            // method returns and lets the item text wrap across lines.
            finalItem.post(new Runnable() {
                @Override
                public void run() {
                    finalItem.setSingleLine(false);
                }
            });

            return mySpinner;
        }

        public View getCustomViewDropDown(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View mySpinner = inflater.inflate(R.layout.spinner_item_dropdown, parent, false);
            final TextView finalItem = (TextView) mySpinner.findViewById(R.id.textView);
            finalItem.setText(arrayList.get(position).toString());
            // The dropdown rows repeat the same posted multi-line setting as the closed view.
            finalItem.post(new Runnable() {
                @Override
                public void run() {
                    finalItem.setSingleLine(false);
                }
            });

            return mySpinner;
        }

    }
}
