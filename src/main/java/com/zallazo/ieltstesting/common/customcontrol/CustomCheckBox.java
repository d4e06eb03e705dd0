/*
 * Builds a horizontal row from a BaseCheckBox, a label that toggles the box when tapped, and an
 * image showing a correct, incorrect or cleared state. The constructor builds the whole view tree,
 * so setText, setChecked, setCorrect and ClearState work straight after creation. CreateView
 * instead gives the checkbox to a download task along with an image URL. The row's id is mirrored
 * onto the inner checkbox each time it is set, so code that holds only the checkbox can still read
 * the id.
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
import com.zallazo.ieltstesting.common.basecontrol.BaseCheckBox;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.common.util.DownloadImageCompoundButtonTask;

public class CustomCheckBox extends LinearLayout {
    BaseCheckBox checkBox;
    ImageView imageViewCorrect;
    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
        // The null check covers calls made before the constructor has created the checkbox.
        if (checkBox != null)
            checkBox.setCustomId(customId);
    }

    public String CustomId;

    TextView txtLabel;

    public void setChecked(Boolean isCheck) {
        if (checkBox != null) {
            checkBox.setChecked(isCheck);
        }
    }

    public void setText(String text) {
        if (txtLabel != null) {
            txtLabel.setText(text);
        }
    }

    public void ClearState() {
        this.imageViewCorrect.setBackgroundResource(R.drawable.isclear);
    }

    /**
     * Both branches swap the background drawable and apply fresh wrap-content params, so the image
     * takes the size of its new background.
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

    public CustomCheckBox(Context context) {
        super(context);

        this.setOrientation(LinearLayout.HORIZONTAL);
        this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LayoutParams checkboxLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkboxLayoutParams.setMargins(0, 0, 5, 0);
        this.checkBox = new BaseCheckBox(context);
        // CustomId is still null at this point, so the checkbox starts with a null id until
        // setCustomId is called.
        this.checkBox.setCustomId(this.getCustomId());
        this.checkBox.setLayoutParams(checkboxLayoutParams);
        this.addView(checkBox);

        // This single params object, with weight 1 to take the width left beside the checkbox, is
        // shared by the outer container and linearLayout2.
        LayoutParams linearLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        linearLayoutParams.weight = 1.0f;
        linearLayoutParams.gravity = Gravity.RIGHT;

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setLayoutParams(linearLayoutParams);

        LinearLayout linearLayout2 = new LinearLayout(context);

        this.txtLabel = new TextView(context);
        // The label wraps to at most five lines instead of scrolling sideways, and its text size
        // comes from the user's settings.
        this.txtLabel.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        this.txtLabel.setMaxLines(5);
        this.txtLabel.setHorizontallyScrolling(false);
        this.txtLabel.setTextSize(CommonUtil.getUserSettings().getTextSize());
        // Tapping the label flips the checkbox, so the text works as part of the control.
        this.txtLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                } else {
                    checkBox.setChecked(true);
                }
            }
        });
        linearLayout2.addView(this.txtLabel);
        linearLayout2.setLayoutParams(linearLayoutParams);
        linearLayout.addView(linearLayout2);

        LayoutParams layoutParams2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.imageViewCorrect = new ImageView(context);
        // The image starts cleared; setCorrect and ClearState later replace this background.
        this.imageViewCorrect.setBackgroundResource(R.drawable.isclear);
        this.imageViewCorrect.setLayoutParams(layoutParams2);
        linearLayout.addView(this.imageViewCorrect);
        this.addView(linearLayout);
    }

    public void CreateView(String urlImage) {
        // Starts DownloadImageCompoundButtonTask on the given URL and hands it the checkbox
        // itself; the label is not touched.
        new DownloadImageCompoundButtonTask(checkBox).execute(urlImage);
    }
}
