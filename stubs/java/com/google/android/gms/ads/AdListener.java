// Stand-in for the AdMob SDK's ad listener (no ad server here).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
