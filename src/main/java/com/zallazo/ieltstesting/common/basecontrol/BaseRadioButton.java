/*
 * A RadioButton with a string id, tagged "radio" and drawn with the framework's holo-light radio
 * drawable, which is looked up by name.
 */
package com.zallazo.ieltstesting.common.basecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.widget.RadioButton;

public class BaseRadioButton extends RadioButton {
    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
    }

    public String CustomId;
    public BaseRadioButton(Context context) {
        super(context);
        // BaseRadioGroup finds this button inside each row with findViewWithTag("radio"), so its
        // lookups depend on this exact tag.
        this.setTag("radio");

        int resId = Resources.getSystem().getIdentifier("btn_radio_holo_light", "drawable", "android");
        this.setButtonDrawable(resId);
    }
}
