// Stand-in for the StartApp SDK's full-screen ad (not served here, no ad server): there is never an ad to show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {
    public static void showAd(Context context) {
    }
}
