/*
 * A CheckBox that carries a string id and tags itself "checkbox", drawn with the framework's
 * holo-light check drawable.
 */
package com.zallazo.ieltstesting.common.basecontrol;

import android.content.Context;
import android.content.res.Resources;
import android.widget.CheckBox;

public class BaseCheckBox extends CheckBox {
    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
    }

    public String CustomId;

    public BaseCheckBox(Context context) {
        super(context);
        this.setTag("checkbox");
        // getIdentifier finds the drawable by name at runtime and returns 0 when the platform has
        // no drawable of that name.
        int resId = Resources.getSystem().getIdentifier("btn_check_holo_light", "drawable", "android");
        this.setButtonDrawable(resId);
    }

}
