/*
 * A TextView with a string id, tagged "hint" so a parent can locate it with findViewWithTag among
 * the other tagged controls.
 */
package com.zallazo.ieltstesting.common.basecontrol;

import android.content.Context;
import android.widget.TextView;

public class BaseTextView extends TextView {
    public String getCustomId() {
        return CustomId;
    }

    public void setCustomId(String customId) {
        CustomId = customId;
    }

    public String CustomId;
    public BaseTextView(Context context) {
        super(context);
        this.setTag("hint");
    }
}
