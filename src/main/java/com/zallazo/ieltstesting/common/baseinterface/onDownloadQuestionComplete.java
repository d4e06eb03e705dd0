/*
 * Callback that receives the downloaded list of questions once the download finishes.
 */
package com.zallazo.ieltstesting.common.baseinterface;

import com.zallazo.ieltstesting.model.Question;

import java.util.ArrayList;

public interface onDownloadQuestionComplete {
    void onDownloadComplete(ArrayList<Question> questions) ;
}
