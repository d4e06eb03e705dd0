// Stand-in for the AdMob SDK's interstitial ad (no ad server here): it never loads, so isLoaded() stays false.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** No ad ever loads or closes, so the listener is never called. */
    public void setAdListener(AdListener adListener) {
    }

    /** Nothing loads: there is no ad server. */
    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Shows nothing, as no ad is ever loaded. */
    public void show() {
    }
}
