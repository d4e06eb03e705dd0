// Stand-in for the StartApp SDK's banner (not served here, no ad server): an empty view where no ad ever loads.
package com.startapp.android.publish.ads.banner;

import android.content.Context;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {
    public Banner(Context context) {
        super(context);
    }
}
