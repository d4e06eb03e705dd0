/*
 * Builds a bordered horizontal answer row with a label or question text, an edit field, a strip
 * for suggested-answer buttons and a correctness icon. The constructor only styles the outer row.
 * One of the two CreateView overloads must run next to create the children. The setters,
 * viewAnswerText, ClearState and setCorrect then act on those children. Most accessors do nothing
 * or return null before CreateView, but setCorrect uses imageViewCorrect directly, so it needs
 * CreateView to have run first.
 */
package com.zallazo.ieltstesting.common.customcontrol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.Editable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.basecontrol.BaseEditText;
import com.zallazo.ieltstesting.common.basecontrol.BaseTextView;
import com.zallazo.ieltstesting.common.util.CommonUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apmem.tools.layouts.FlowLayout;

public class CustomEditText extends LinearLayout {
    /**
     * Created by CreateView, so it stays null until then; every accessor below checks for null
     * except setCorrect.
     */
    BaseEditText editText;
    ImageView imageViewCorrect;
    /**
     * Only the one-argument CreateView creates this label; with the two-argument form setHint has
     * no effect.
     */
    BaseTextView labelHint;
    TextView textViewQuestion;
    LinearLayout lnlViewAnswer;

    Context context;

    /**
     * Copied into the edit field and label by CreateView and by setCustomId, so the id can be set
     * before or after the views exist.
     */
    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
        if (editText != null) {
            editText.setCustomId(customId);
        }
        if (labelHint != null) {
            labelHint.setCustomId(customId);
        }
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public Editable getText() {
        if (editText != null) {
            return editText.getText();
        }
        return null;
    }

    public void setHint(String text) {
        if (labelHint != null) {
            labelHint.setText(text);
        }
    }

    /**
     * Shows each comma-separated answer as a tappable button under the edit field; tapping one
     * replaces the field's text with that answer. An empty string removes all buttons. Buttons are
     * built only when the strip is empty, so a second non-empty call keeps the first set. For
     * example, "red,blue" gives two buttons, while "red, blue" gives "red" and " blue", because
     * the parts are not trimmed.
     */
    public void viewAnswerText(final String answers) {
        if (lnlViewAnswer != null) {
            LinearLayout.LayoutParams lnlAnswer = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            lnlAnswer.setMargins(0, 0, 0, 10);

            if ("".equals(answers)) {
                lnlViewAnswer.removeAllViews();
            } else {
                if (lnlViewAnswer.getChildCount() == 0) {
                    // FlowLayout wraps the buttons onto new lines when they do not fit across the
                    // row.
                    FlowLayout lnlBtn = new FlowLayout(context);
                    lnlBtn.setOrientation(LinearLayout.HORIZONTAL);
                    List<String> listAnswer = new ArrayList<>(Arrays.asList(answers.split(",")));
                    for (final String answer: listAnswer) {
                        Button button = new Button(context);
                        button.setText(answer);
                        button.setBackgroundColor(Color.parseColor("#66bb5e"));
                        button.setTextColor(Color.parseColor("#ffffff"));
                        FlowLayout.LayoutParams buttonParams = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                        buttonParams.setMargins(5, 5, 5, 20);
                        button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if(editText  != null){
                                    editText.setText(answer);
                                }
                            }
                        });
                        lnlBtn.addView(button, buttonParams);
                    }

                    lnlViewAnswer.addView(lnlBtn, lnlAnswer);
                }
            }
        }

    }

    public void ClearState() {
        if (imageViewCorrect != null) {
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        }
    }

    /**
     * Swaps the icon for the correct or incorrect drawable; ClearState restores the neutral one.
     */
    public void setCorrect(Boolean correct) {
        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (correct) {
            imageViewCorrect.setBackgroundResource(R.drawable.iscorrect);
            imageViewCorrect.setLayoutParams(lpImage);
        } else {
            imageViewCorrect.setBackgroundResource(R.drawable.isincorrect);
            imageViewCorrect.setLayoutParams(lpImage);
        }

    }

    public CustomEditText(Context context) {
        super(context);

        this.context = context;
        this.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lnlCustomControl = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lnlCustomControl.setMargins(0, 5, 0, 5);
        this.setLayoutParams(lnlCustomControl);


        GradientDrawable border = new GradientDrawable();
        border.setStroke(1, Color.BLACK); //black border with full opacity
        // setBackground exists only from API 16, so older devices fall back to the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            this.setBackgroundDrawable(border);
        } else {
            this.setBackground(border);
        }

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Converts 5 dp to pixels; at density 2.0 this gives 10 px of horizontal padding.
        int padding = (int) (5 * metrics.density);
        this.setPadding(padding, 0, padding, 0);
    }

    /**
     * Lays out a fixed-width label on the left, a weighted column holding the edit field and the
     * answer strip, then the icon on the right.
     */
    public void CreateView(String label) {

        // The width of 120 is in raw pixels, not dp, so the label's width on screen varies with
        // the display's density.
        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
                120,
                LayoutParams.WRAP_CONTENT);
        lpText.setMargins(0, 0, 5, 0);
        labelHint = new BaseTextView(context);
        labelHint.setCustomId(getCustomId());
        labelHint.setLayoutParams(lpText);
        labelHint.setText(label);
        this.addView(labelHint);

        LinearLayout.LayoutParams lpEdittext = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 lets the column take the width left over after the label and icon; the same
        // params object is reused for the edit field itself.
        lpEdittext.weight = 1.0f;
        lpEdittext.setMargins(0, 0, 5, 0);

        LinearLayout lnlEdittext = new LinearLayout(context);
        lnlEdittext.setLayoutParams(lpEdittext);

        lnlEdittext.setOrientation(VERTICAL);

        editText = new BaseEditText(context);
        editText.setCustomId(getCustomId());
        editText.setLayoutParams(lpEdittext);
        lnlEdittext.addView(editText);

        lnlViewAnswer = new LinearLayout(context);
        lnlViewAnswer.setOrientation(HORIZONTAL);
        lnlEdittext.addView(lnlViewAnswer);

        this.addView(lnlEdittext);


        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpImage.gravity = Gravity.RIGHT;

        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lpImage);
        this.addView(imageViewCorrect);
    }

    /**
     * Stacks the question text above the edit field and answer strip in one weighted column, with
     * the icon after it. No labelHint is created in this form.
     */
    public void CreateView(String title, String label) {

        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        lpText.weight = 1.0f;
        lpText.gravity = Gravity.RIGHT;

        LinearLayout lnlText = new LinearLayout(context);
        lnlText.setLayoutParams(lpText);

        LinearLayout lnlEdittext = new LinearLayout(context);
        lnlEdittext.setLayoutParams(lpText);
        lnlEdittext.setOrientation(VERTICAL);
        editText = new BaseEditText(context);
        editText.setCustomId(getCustomId());

        textViewQuestion = new TextView(context);
        textViewQuestion.setTextSize(CommonUtil.getUserSettings().getTextSize());
        textViewQuestion.setText(label);
        textViewQuestion.setTextSize(12);
        lnlEdittext.addView(textViewQuestion);
        lnlEdittext.addView(editText);

        lnlViewAnswer = new LinearLayout(context);
        lnlViewAnswer.setOrientation(HORIZONTAL);
        lnlEdittext.addView(lnlViewAnswer);

        lnlText.addView(lnlEdittext);

        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lpImage);
        lnlText.addView(imageViewCorrect);
        this.addView(lnlText);
    }
}
