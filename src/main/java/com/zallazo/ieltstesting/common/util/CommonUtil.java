/*
 * Static helpers for the app: an ads flag read from a string resource, Firebase Remote Config
 * values copied into the RemoteConfig singleton, a key-to-list store of MainTest lists in
 * MyStoreObjectList, ListView sizing, and a UserConfig built from default shared preferences.
 * setTestsToApplication and getTestsFromApplication share that store, so tests cached under a key
 * can be read back later. Several helpers go through AppController.getInstance(), so it must be
 * ready first.
 */
package com.zallazo.ieltstesting.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.model.MainTest;
import com.zallazo.ieltstesting.model.RemoteConfig;
import com.zallazo.ieltstesting.model.UserConfig;

import java.util.ArrayList;

public class CommonUtil {

    /**
     * Only "true", in any letter case, gives true; any exception leaves the result false.
     */
    public static Boolean CheckIsSupportAds()
    {
        Boolean is_support_ads=false;
        try {
            is_support_ads=Boolean.parseBoolean(AppController.getInstance().getResources().getString(R.string.is_support_ads));
        }
        catch (Exception ex)
        {

        }

        return is_support_ads;
    }

    /**
     * ADSTYPE, API and HOST are read from the values active now (the XML defaults or an earlier
     * activated fetch). Values that this call's fetch activates only show up on a later call.
     */
    public static void getRemoteConfig(Context context)
    {
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

        RemoteConfig.getmInstance().setAdsType(mFirebaseRemoteConfig.getString("ADSTYPE"));
        RemoteConfig.getmInstance().setApi(mFirebaseRemoteConfig.getString("API"));
        RemoteConfig.getmInstance().setHost(mFirebaseRemoteConfig.getString("HOST"));

        // An expiry of 0 seconds always asks the server; context must be an Activity or the cast
        // throws.
        mFirebaseRemoteConfig.fetch(0)
                .addOnCompleteListener((Activity)context, new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            mFirebaseRemoteConfig.activateFetched();
                        }

                    }
                });
    }

    /**
     * Returns the first entry whose key matches, or null when none does.
     */
    public static ArrayList<MainTest> getTestsFromApplication(String key) {
        ArrayList<MainTest> resultTest = null;
        ArrayList<MyStoreObject<String, ArrayList<MainTest>>> tests = MyStoreObjectList.getStoreObjects();
        for (MyStoreObject test : tests) {
            if (test.getKey().equals(key)) {
                resultTest = (ArrayList) test.getValue();
                break;
            }
        }
        return resultTest;
    }

    /**
     * Adds only when the key is absent; an existing key keeps its old list and this one is
     * dropped.
     */
    public static void setTestsToApplication(String key, ArrayList<MainTest> tests) {
        boolean isExisted = false;
        ArrayList<MyStoreObject<String, ArrayList<MainTest>>> testsExisted = MyStoreObjectList.getStoreObjects();

        for (MyStoreObject testExisted : testsExisted) {
            if (testExisted.getKey().equals(key)) {
                isExisted = true;
            }
        }
        if (!isExisted) {
            MyStoreObject myTest = new MyStoreObject(key, tests);
            MyStoreObjectList.addToStoreObjects(myTest);
        }
    }

    /**
     * Sets the list's height to all measured rows plus dividers, e.g. 3 rows of 50 and a divider
     * of 2 give 150 + 2*2 = 154.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST);
        View view = null;
        for (int index = 0; index < listAdapter.getCount(); index++) {
            // The previous row goes back in as the convert view, so a recycling adapter reuses it
            // along with the params set at index 0.
            view = listAdapter.getView(index, view, listView);
            if (index == 0) {
                view.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));

            }
            view.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
            totalHeight += view.getMeasuredHeight();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        // Dividers sit only between rows, hence count - 1; Math.max keeps an empty adapter at 0
        // instead of -1.
        layoutParams.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
        listView.setLayoutParams(layoutParams);
        listView.requestLayout();
    }

    public static boolean getIsTablet() {
        return AppController.getInstance().getResources().getBoolean(R.bool.isTablet);
    }

    public static UserConfig getUserSettings(){
         SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AppController.getInstance().getContext());

        UserConfig config = new UserConfig();
        Boolean isTablet=CommonUtil.getIsTablet();

        // Only "0", "1" and "2" are recognised; the default "-1" or any other string becomes -1
        // and is sized like "1".
        String text_size_val = sharedPreferences.getString("text_size_list", "-1");
        int text_size_result = -1;
        switch (text_size_val)
        {
            case "0":
                text_size_result=0;
                break;
            case "1":
                text_size_result=1;
                break;
            case "2":
                text_size_result=2;
                break;
        }
        // Phones get 12, 14 or 16 and tablets 18, 20 or 22, e.g. a phone with "2" gets 16.
        int text_size = 20;
        switch (text_size_result) {
            case 0:
                if(isTablet) {
                    text_size = 18;
                }
                else
                {
                    text_size = 12;
                }
                break;
            case 1:
                if(!isTablet) {
                    text_size = 14;
                }
                break;
            case 2:
                if(isTablet) {
                    text_size = 22;
                }
                else
                {
                    text_size = 16;
                }
                break;
            default:
                if(!isTablet) {
                    text_size = 14;
                }
                break;

        }
        config.setTextSize(text_size);
        return config;
    }
}
