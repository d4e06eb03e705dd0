/*
 * Callback that receives the downloaded list of main tests once the download finishes.
 */
package com.zallazo.ieltstesting.common.baseinterface;

import com.zallazo.ieltstesting.model.MainTest;

import java.util.ArrayList;

public interface onDownloadTestComplete {
    void onDownloadComplete(ArrayList<MainTest> tests) ;
}
