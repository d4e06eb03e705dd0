/*
 * Callback told whether loading the remote configuration succeeded; the flag is a boxed Boolean.
 */
package com.zallazo.ieltstesting.common.baseinterface;

public interface onLoadRemoteConfigComplete {
    void onLoadRemoteConfigComplete(Boolean checkSuccess) ;
}
