package com.zallazo.ieltstesting.model;

/**
 * The remote config values: the ads network (ADSTYPE), the question API (API) and the test
 * server (HOST). getmInstance() holds the values the app uses.
 */
public class RemoteConfig {
    /**
     * One shared instance. Its fields stay null until something sets them.
     */
    private static RemoteConfig mInstance;
    private String adsType;
    private String api;
    private String host;

    /**
     * Synchronized, so the first callers cannot create two instances.
     */
    public static synchronized RemoteConfig getmInstance() {
        if (mInstance == null) {
            mInstance = new RemoteConfig();
        }
        return mInstance;
    }

    public String getAdsType() {
        return adsType;
    }

    public void setAdsType(String adsType) {
        this.adsType = adsType;
    }

    public String getApi() {
        return api;
    }

    public void setApi(String api) {
        this.api = api;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }
}
