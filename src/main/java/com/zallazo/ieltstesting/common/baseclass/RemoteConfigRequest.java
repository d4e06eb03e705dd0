/*
 * Sets up Firebase Remote Config with the in-app XML defaults, copies the ADSTYPE, API and HOST
 * keys into a new RemoteConfig object, and starts a fetch. When the fetch completes, success
 * activates the fetched values and reports true to the listener; failure reports false.
 * doInBackground returns false right away, and onPostExecute also passes that to the listener. The
 * listener therefore gets one call from onPostExecute and one from the fetch callback.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.baseinterface.onLoadRemoteConfigComplete;
import com.zallazo.ieltstesting.model.RemoteConfig;

public class RemoteConfigRequest extends AsyncTask<String, Void, Boolean> {
    private onLoadRemoteConfigComplete listener;
    /**
     * Must be an Activity, because doInBackground casts it to scope the fetch completion listener.
     */
    Context context;
    Exception mException = null;;

    public RemoteConfigRequest(onLoadRemoteConfigComplete mListener, Context mContext) {
        listener = mListener;
        context = mContext;
    }
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        RemoteConfig config = new RemoteConfig();
        final FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // These defaults are what getString returns for any key with no activated fetched value.
        mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);
        // Read before the fetch below, so these reflect the defaults or values activated earlier,
        // not this fetch.
        config.setAdsType(mFirebaseRemoteConfig.getString("ADSTYPE"));
        config.setApi(mFirebaseRemoteConfig.getString("API"));
        config.setHost(mFirebaseRemoteConfig.getString("HOST"));

        // Cache expiration of 0 so each fetch retrieves values from the service
        mFirebaseRemoteConfig.fetch(0L).addOnCompleteListener((Activity) context, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                // activateFetched makes the fetched values visible to later getString calls;
                // values already copied into config are not changed.
                if (task.isSuccessful()) {
                    mFirebaseRemoteConfig.activateFetched();
                    listener.onLoadRemoteConfigComplete(true);
                } else {
                    listener.onLoadRemoteConfigComplete(false);
                }
            }
        });
        // Returned before the fetch completes, so this value does not reflect the fetch outcome.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        listener.onLoadRemoteConfigComplete(result);
    }
}
