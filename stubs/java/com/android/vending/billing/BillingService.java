// Stand-in for the store's billing service (no store here): every purchase answers unpaid, and only a
// test's own call to setOwned marks an item owned.
package com.android.vending.billing;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

public final class BillingService {
    private static final Set<String> owned = new HashSet<>();

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(String sku, boolean purchased);
    }

    private BillingService() {
    }

    public static synchronized boolean isOwned(String sku) {
        return owned.contains(sku);
    }

    public static void launchPurchaseFlow(Activity activity, String sku, OnPurchaseFinishedListener listener) {
        listener.onPurchaseFinished(sku, false);
    }

    /** For tests only: no purchase flow ever reaches this. */
    public static synchronized void setOwned(String sku, boolean isOwned) {
        if (isOwned) {
            owned.add(sku);
        } else {
            owned.remove(sku);
        }
    }
}
