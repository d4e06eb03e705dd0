/*
 * An EditText that carries a string id and is tagged "textbox", so a parent can locate it with
 * findViewWithTag and read its id.
 */
package com.zallazo.ieltstesting.common.basecontrol;

import android.content.Context;
import android.widget.EditText;

public class BaseEditText extends EditText {
    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
    }

    public String CustomId;

    public BaseEditText(Context context) {
        super(context);
        this.setTag("textbox");
    }
}
