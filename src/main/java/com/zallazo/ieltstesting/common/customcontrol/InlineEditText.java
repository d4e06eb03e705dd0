/*
 * Builds a compact text field for filling a blank inside a passage, with a text view under it that
 * can show the model answer as HTML. The constructor sets only the outer size. CreateView must run
 * before the other methods do anything. Correct and incorrect marks are drawn as an icon at the
 * right end of the edit field itself, with no separate icon view.
 */
package com.zallazo.ieltstesting.common.customcontrol;

import android.content.Context;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.basecontrol.BaseEditText;
import com.zallazo.ieltstesting.common.basecontrol.BaseTextView;
import com.zallazo.ieltstesting.common.util.CommonUtil;

public class InlineEditText extends LinearLayout {
    BaseEditText editText;
    BaseTextView labelHint;
    TextView textViewAnswer;
    public String CustomId;
    Context context;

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

    /**
     * Returns null only before CreateView, and an empty string when nothing has been typed.
     */
    public String getText() {
        if (editText != null) {
            return editText.getText().toString();
        }
        return null;
    }

    public void setText(String text) {
        if (editText != null) {
            editText.setText(text);
        }
    }

    public void SetCorrect(Boolean correct) {
        if (editText != null) {
            if (correct) {
                // The four arguments are left, top, right and bottom drawable resources; only the
                // right one is set, and 0 means no drawable.
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.inlinecorrect, 0);
            } else {
                editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.inlineincorrect, 0);
            }
        }
    }

    public void ClearState() {
        if (editText != null) {
            editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void viewAnswerText(final String answer) {
        if (textViewAnswer != null) {
            // The answer is parsed as HTML, so markup such as <b> appears as formatting rather
            // than as literal tags.
            textViewAnswer.setText(Html.fromHtml(answer));
        }
    }

    public InlineEditText(Context context) {
        super(context);
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // The fixed height of 100 px must hold both the edit field and the answer line under it.
        LinearLayout.LayoutParams lnlCustomControl = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                100);
        lnlCustomControl.setMargins(0, 0, 0, 0);
        this.setPadding(0, 0, 0, 0);
        this.setLayoutParams(lnlCustomControl);
    }

    /**
     * width is passed to setWidth, which takes pixels. isSingleLine keeps typing on one line.
     * label is shown as the hint, not as text.
     */
    public void CreateView(String label, int width, Boolean isSingleLine) {
        editText = new BaseEditText(context);
        editText.setCustomId(getCustomId());
        editText.setWidth(width);
        editText.setTextSize(12);
        editText.setPadding(0, 0, 0, 12);
        if (isSingleLine) {
            editText.setSingleLine();
        }
        editText.setHint(label);
        this.addView(editText);

        textViewAnswer = new TextView(context);
        textViewAnswer.setTextSize(CommonUtil.getUserSettings().getTextSize());
        textViewAnswer.setPadding(0, 0, 0, 0);
        this.addView(textViewAnswer);
    }
}
