/*
 * Lays out CustomRadioButton rows vertically and makes them behave as one single-choice group
 * whose choice is written into a Question's answers. Rows come in through either AddRadioButton
 * overload; each overload stores the question and attaches one shared click listener to the row's
 * inner "radio"-tagged button. On a click, the listener marks the matching Answer selected, then
 * unchecks every other row and marks its Answer unselected. The question field is shared by all
 * rows, and each add overwrites it.
 */
package com.zallazo.ieltstesting.common.basecontrol;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.zallazo.ieltstesting.common.customcontrol.CustomRadioButton;
import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.Question;

import java.util.ArrayList;

public class BaseRadioGroup extends LinearLayout {
    public LinearLayout radioGroup;
    public ArrayList<CustomRadioButton> customRadioButtons;
    public Question question;

    public BaseRadioGroup(Context context) {
        super(context);
        // The click listener reaches the group's children through this alias.
        this.radioGroup = this;
        customRadioButtons = new ArrayList<>();
        this.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        linearLayoutParams.setMargins(0, 5, 0, 5);
        this.setLayoutParams(linearLayoutParams);
    }

    /**
     * Builds a fresh row that shows the image when urlImage is non-empty and the text otherwise,
     * then wires its inner button to the shared listener.
     */
    public void AddRadioButton(Question question, String id, String urlImage, String text) {
        this.question = question;
        CustomRadioButton customRadioButton = new CustomRadioButton(getContext());
        customRadioButton.setChecked(false);
        customRadioButton.setCustomId(id);
        if (urlImage != null && !urlImage.equals("")) {
            customRadioButton.CreateView(urlImage);
        } else {
            customRadioButton.setText(text);
        }
        // The listener goes on the inner button, not on the row, and the listener casts the
        // clicked view straight to BaseRadioButton.
        BaseRadioButton radioButton = ((BaseRadioButton) customRadioButton.findViewWithTag("radio"));
        radioButton.setOnClickListener(radioCheckedListener);
        this.addView(customRadioButton);
    }

    public void AddRadioButton(Question question, CustomRadioButton customRadioButton) {
        this.question = question;
        BaseRadioButton radioButton = (BaseRadioButton) customRadioButton.findViewWithTag("radio");
        // The row's id is copied onto the inner button because the listener matches answers
        // against the inner button's id.
        radioButton.setCustomId(customRadioButton.getCustomId());
        radioButton.setOnClickListener(radioCheckedListener);
        this.addView(customRadioButton);
    }

    private View.OnClickListener radioCheckedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            BaseRadioButton newRadio = (BaseRadioButton) v;
            // Every answer whose id equals the clicked button's id is marked selected, so
            // duplicate ids would all be marked.
            for (Answer ans : question.getAnswers()) {
                if (ans.getId().equals(newRadio.getCustomId())) {
                    ans.setIs_Select(true);
                }
            }

            // Every child must be a CustomRadioButton for this cast to hold. Rows are compared by
            // the row's id, but their answers are found by the inner button's id. For example,
            // clicking id "b" among rows "a", "b" and "c" unchecks "a" and "c" and clears their
            // answers, leaving "b" as the only selection.
            for (int j = 0; j < radioGroup.getChildCount(); j++) {
                CustomRadioButton radio = (CustomRadioButton) radioGroup.getChildAt(j);
                if (radio != null) {
                    if (!radio.getCustomId().equals(newRadio.getCustomId())) {
                        BaseRadioButton radioInside = (BaseRadioButton) radio.findViewWithTag("radio");
                        radioInside.setChecked(false);
                        if (question != null && question.getAnswers() != null && question.getAnswers().size() > 0) {
                            for (Answer ans : question.getAnswers()) {
                                if (ans.getId().equals(radioInside.getCustomId())) {
                                    ans.setIs_Select(false);
                                }
                            }
                        }
                    }
                }
            }
        }
    };
}
