/*
 * Keeps process-wide objects that are built lazily on first request: a static reference to the
 * Application, the database helper, a Volley image loader with its own disk-backed queue and
 * in-memory bitmap cache, and the shared media player. The player is the only one of these that
 * can be released and later rebuilt. Firebase is initialised at startup. Ad removal is decided by
 * asking BillingService whether the remove-ads product is owned, and the result of a purchase is
 * reported to the user with a toast.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.Toast;

import com.android.vending.billing.BillingService;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.google.firebase.FirebaseApp;
import com.zallazo.ieltstesting.common.customcontrol.CustomMediaPlayer;
import com.zallazo.ieltstesting.database.DBHelper;

import java.io.File;

/**
 * The application: holds the app-wide database helper, image loader and the one media player,
 * and asks the store's billing service whether ads are removed.
 */
public class AppController extends Application {
    public static final String SKU_REMOVE_ADS = "com.zallazo.ieltstesting.purchasedremoveads_all";

    private static AppController mInstance;
    private DBHelper dbHelper;
    private ImageLoader imageLoader;
    private CustomMediaPlayer mediaPlayer;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance returns null until this line runs, so it must not be called before the
        // Application's onCreate.
        mInstance = this;
        FirebaseApp.initializeApp(this);
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    public Context getContext() {
        return getApplicationContext();
    }

    /**
     * synchronized, so two threads cannot each create a DBHelper: the first call creates it and
     * every later call gets the same instance.
     */
    public synchronized DBHelper getDBHelper() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(this);
        }
        return dbHelper;
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null) {
            // The queue's disk cache lives in a "volley" folder under the app cache directory. The
            // queue is started once, when the loader is first built.
            RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                    new BasicNetwork(new HurlStack()));
            requestQueue.start();
            imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
                // sizeOf is not overridden, so the limit counts entries, not bytes: up to 20
                // bitmaps are held, and adding a 21st evicts the least recently used one.
                private final LruCache<String, Bitmap> cache = new LruCache<>(20);

                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Returns the shared player, creating a fresh one when none is held.
     */
    public synchronized CustomMediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new CustomMediaPlayer();
        }
        return mediaPlayer;
    }

    public synchronized void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the field means the next getMediaPlayer call builds a new player instead of
            // handing out the released one.
            mediaPlayer = null;
        }
    }

    public Boolean getIsHideAds() {
        // Not cached: each call asks BillingService again, so the answer reflects its state at the
        // time of the call.
        return BillingService.isOwned(SKU_REMOVE_ADS);
    }

    public void launchPurchaseFlow(final Activity activity, String sku) {
        BillingService.launchPurchaseFlow(activity, sku, new BillingService.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(String sku, boolean purchased) {
                // The toast uses the activity passed in, so that activity is kept referenced until
                // the purchase finishes.
                Toast.makeText(activity, purchased ? "Thank you, ads are removed." : "The purchase was not completed.",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
