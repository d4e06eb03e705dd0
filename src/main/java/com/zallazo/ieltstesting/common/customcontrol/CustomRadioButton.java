/*
 * Builds a horizontal row with a radio button, a wrapping text label and a correctness icon on the
 * right. All child views are created in the constructor, so the setters and setCorrect work right
 * after construction. CreateView only passes content to an image download task for the radio
 * button. Tapping the label toggles the radio button, so the text acts as part of the button.
 */
package com.zallazo.ieltstesting.common.customcontrol;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.basecontrol.BaseRadioButton;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.common.util.DownloadImageCompoundButtonTask;

public class CustomRadioButton extends LinearLayout {
    BaseRadioButton radioButton;
    ImageView imageViewCorrect;
    TextView txtLabel;

    public String CustomId;

    public String getCustomId() {
        return CustomId;
    }

    /**
     * CustomId is still null when the constructor gives it to the radio button, so the id reaches
     * the button only through this setter.
     */
    public void setCustomId(String customId) {
        CustomId = customId;
        if (radioButton != null) {
            radioButton.setCustomId(customId);
        }
    }

    public void setChecked(Boolean checked) {
        if (radioButton != null) {
            radioButton.setChecked(checked);
        }
    }

    public void setText(String text) {
        if (txtLabel != null) {
            txtLabel.setText(text);
        }
    }

    /**
     * Needs no null check, because the constructor always creates imageViewCorrect.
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

    public void ClearState() {
        if (imageViewCorrect != null) {
            imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        }
    }

    public CustomRadioButton(Context context) {
        super(context);

        //lnlCustomControl
        this.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lnlCustomControl = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(lnlCustomControl);

        //radiobutton
        LinearLayout.LayoutParams lpRadioButton = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpRadioButton.setMargins(0, 0, 5, 0);
        radioButton = new BaseRadioButton(context);
        radioButton.setCustomId(getCustomId());
        radioButton.setLayoutParams(lpRadioButton);

        this.addView(radioButton);

        //lnlImageAndText
        LinearLayout.LayoutParams lpLnlImageAndText = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Weight 1 with MATCH_PARENT makes this block fill the width left over after the radio
        // button, which keeps the icon at the far right.
        lpLnlImageAndText.weight = 1.0f;
        lpLnlImageAndText.gravity = Gravity.RIGHT;

        LinearLayout lnlImageAndText = new LinearLayout(context);
        lnlImageAndText.setLayoutParams(lpLnlImageAndText);

        LinearLayout lnlText = new LinearLayout(context);

        LinearLayout.LayoutParams lpText = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        lpText.setMargins(0, 10, 0, 0);
        txtLabel = new TextView(context);
        txtLabel.setTextSize(CommonUtil.getUserSettings().getTextSize());
        txtLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // Allows up to five lines, so with horizontal scrolling off, long answer text wraps
        // instead of running past the row.
        txtLabel.setMaxLines(5);
        txtLabel.setHorizontallyScrolling(false);
        txtLabel.setLayoutParams(lpText);
        txtLabel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles rather than only checks, so a second tap on the label clears the button
                // again.
                radioButton.setChecked(!radioButton.isChecked());
            }
        });
        lnlText.addView(txtLabel);
        // Reuses the weighted params so the text fills the space before the icon.
        lnlText.setLayoutParams(lpLnlImageAndText);

        lnlImageAndText.addView(lnlText);

        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        imageViewCorrect = new ImageView(context);
        imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        imageViewCorrect.setLayoutParams(lpImage);
        lnlImageAndText.addView(imageViewCorrect);

        this.addView(lnlImageAndText);
    }

    /**
     * Passes content as the single argument to DownloadImageCompoundButtonTask, which is bound to
     * the radio button.
     */
    public void CreateView(String content) {
        new DownloadImageCompoundButtonTask(radioButton).execute(content);
    }
}
