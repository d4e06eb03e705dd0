/*
 * Loads the question list for one test on a background thread and hands it to a listener on the UI
 * thread. doInBackground first asks the app's database helper for questions stored under the test
 * id. Only when that gives nothing does it request the API base URL, optionally suffixed by the
 * execute() argument. It then parses the "Questions" JSON array into Question and Answer objects
 * and inserts or updates each one in the local database as it goes. onPostExecute sorts a non-null
 * result with CustomQuestionComparator and passes it, or null, to the listener, so stored rows can
 * answer later runs for the same test id.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.os.AsyncTask;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.zallazo.ieltstesting.common.baseinterface.onDownloadQuestionComplete;
import com.zallazo.ieltstesting.common.util.CustomQuestionComparator;
import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.RemoteConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionRequest extends AsyncTask<String, Void, ArrayList<Question>> {
    /**
     * Read once, when the task is constructed, from the RemoteConfig singleton, so values
     * activated after construction are not seen by this task.
     */
    private String strApi = RemoteConfig.getmInstance().getApi();
    private onDownloadQuestionComplete listener;
    /**
     * Set by doInBackground's outer catch and cleared in onPreExecute; the listener itself only
     * sees a null result.
     */
    Exception mException = null;
    private DatabaseReference mDatabase;
    private String testId = "";

    /**
     * testId is the key for the local lookup and the test id stamped on every parsed question.
     * The URL suffix comes separately from the execute() argument.
     */
    public QuestionRequest(onDownloadQuestionComplete mListener, String testId) {
        listener = mListener;
        this.testId = testId;
        mDatabase = FirebaseDatabase.getInstance().getReference();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mException = null;
    }

    @Override
    protected ArrayList<Question> doInBackground(String... strings) {
        String strTestId = null;
        if (strings.length > 0) {
            strTestId = strings[0];
        }
        String url = strApi;
        // With no execute() argument the base URL is requested as is; with base "…/api/" and
        // argument "T1" the request goes to "…/api/T1".
        if (strTestId != null && strTestId != "") {
            url = strApi + strTestId;
        }

        try {
            ArrayList<Question> questions = new ArrayList<Question>();
            // Use the locally stored questions when present, otherwise download them
            questions = AppController.getInstance().getDBHelper().getAllQuestionsByTestId(testId);
            // A null or empty local result falls through to the download branch.
            if (questions != null && questions.size() != 0) {
                return questions;
            } else {
                URL myUrl = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) myUrl.openConnection();
                try {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    // readLine strips line terminators, so "\n" is put back and the whole body is
                    // collected before any parsing starts.
                    while ((line = in.readLine()) != null) {
                        sb.append(line + "\n");
                    }
                    in.close();
                    String content = sb.toString();

                    // A malformed body, or a missing "Questions" or "Answers" key, throws
                    // JSONException, which is caught below. Questions finished before it stay in
                    // the list and in the database, and that partial list is returned.
                    try {
                        JSONObject json = new JSONObject(content);
                        JSONArray jsonArrayTests = json.getJSONArray("Questions");
                        for (int i = 0; i < jsonArrayTests.length(); i++) {
                            JSONObject objQuestion = jsonArrayTests.getJSONObject(i);
                            Question question = new Question();
                            // org.json's isNull is true both for an absent key and for JSON null,
                            // so each field is set only when the server sent a real value.
                            if (!objQuestion.isNull("Id")) {
                                question.setId(objQuestion.getString("Id"));
                            }
                            if (!objQuestion.isNull("QuestionText")) {
                                question.setQuestionText(objQuestion.getString("QuestionText"));
                            }
                            if (!objQuestion.isNull("ImageUrl")) {
                                question.setImageUrl(objQuestion.getString("ImageUrl"));
                            }
                            if (!objQuestion.isNull("AudioUrl")) {
                                question.setAudioUrl(objQuestion.getString("AudioUrl"));
                            }
                            if (!objQuestion.isNull("QuestionType")) {
                                question.setQuestionType(objQuestion.getString("QuestionType"));
                            }
                            if (!objQuestion.isNull("Order")) {
                                question.setOrder(objQuestion.getInt("Order"));
                            }
                            if (!objQuestion.isNull("Description")) {
                                question.setDescription(objQuestion.getString("Description"));
                            }
                            if (!objQuestion.isNull("Category")) {
                                question.setCategory(objQuestion.getString("Category"));
                            }
                            if (!objQuestion.isNull("Score")) {
                                question.setScore(objQuestion.getInt("Score"));
                            }
                            if (!objQuestion.isNull("QuestionIndex")) {
                                question.setQuestionIndex(objQuestion.getString("QuestionIndex"));
                            }
                            if (!objQuestion.isNull("AnswerValue")) {
                                // Split on bare commas with no trimming: "A,B" gives ["A","B"],
                                // while "A, B" gives ["A"," B"].
                                ArrayList<String> answerValues = new ArrayList<String>(Arrays.asList(objQuestion.getString("AnswerValue").split(",")));
                                question.setAnswerValues(answerValues);
                            }
                            // Every question gets the constructor's testId, which can differ from
                            // the URL suffix passed to execute().
                            question.setTestId(testId);
                            try {
                                // The insert-or-update decision is keyed on the question id. The
                                // question is stored before its answers are attached, and any
                                // storage exception is swallowed, so parsing continues.
                                Question existQuestion = AppController.getInstance().getDBHelper().getQuestion(question.getId());
                                if (existQuestion == null) {
                                    AppController.getInstance().getDBHelper().insertQuestion(question);
                                } else {
                                    AppController.getInstance().getDBHelper().updateQuestion(question);
                                }
                            }
                            catch (Exception e){

                            }

                            // getJSONArray throws when "Answers" is absent or null, which ends
                            // parsing through the JSONException catch. That question is already
                            // stored but is not added to the returned list.
                            JSONArray jsonArrayAnswers = objQuestion.getJSONArray("Answers");
                            for (int j = 0; j < jsonArrayAnswers.length(); j++) {
                                JSONObject objAnswer = jsonArrayAnswers.getJSONObject(j);
                                Answer answer = new Answer();
                                if (!objAnswer.isNull("Id")) {
                                    answer.setId(objAnswer.getString("Id"));
                                }
                                // Links the answer to its parent through the id read above. The id
                                // stays unset when the question had no "Id".
                                answer.setQuestionId(question.getId());
                                if (!objAnswer.isNull("AnswerText")) {
                                    answer.setAnswerText(objAnswer.getString("AnswerText"));
                                }
                                if (!objAnswer.isNull("ImageUrl")) {
                                    answer.setImageUrl(objAnswer.getString("ImageUrl"));
                                }
                                if (!objAnswer.isNull("AudioUrl")) {
                                    answer.setAudioUrl(objAnswer.getString("AudioUrl"));
                                }
                                if (!objAnswer.isNull("Is_Correct")) {
                                    answer.setIs_Correct(objAnswer.getBoolean("Is_Correct"));
                                }
                                if (!objAnswer.isNull("Hint")) {
                                    // A hint without "#" is kept verbatim, and the answer's
                                    // options list is left untouched.
                                    if (!objAnswer.getString("Hint").contains("#")) {
                                        answer.setHint(objAnswer.getString("Hint"));
                                    } else {
                                        // Hint in the form "hint#answer1,answer2,..."
                                        ArrayList<String> arrHint = new ArrayList<String>(Arrays.asList(objAnswer.getString("Hint").split("#")));
                                        // "Fill the gap#cat,dog" gives hint "Fill the gap" and
                                        // answers ["cat","dog"]. "text#" splits into one piece,
                                        // because Java drops trailing empty strings, so neither is
                                        // set. With more than one "#", only the first two pieces
                                        // are used.
                                        if (arrHint.size() >= 2) {
                                            answer.setHint(arrHint.get(0));
                                            ArrayList<String> arrAnswers = new ArrayList<String>(Arrays.asList(arrHint.get(1).split(",")));
                                            answer.setAnswers(arrAnswers);
                                        }
                                    }
                                }
                                if (!objAnswer.isNull("Order")) {
                                    answer.setOrder(objAnswer.getInt("Order"));
                                }
                                if (!objAnswer.isNull("QuestionText")) {
                                    answer.setQuestionText(objAnswer.getString("QuestionText"));
                                }
                                question.getAnswers().add(answer);
                                try{
                                    Answer existAnswer =AppController.getInstance().getDBHelper().getAnswer(answer.getId());
                                    // The stored copy keeps the raw hint, so its options are rebuilt
                                    // when the answer is read back.
                                    Answer storedAnswer = answer.clone();
                                    if (!objAnswer.isNull("Hint")) {
                                        storedAnswer.setHint(objAnswer.getString("Hint"));
                                    }
                                    if (existAnswer == null) {
                                        AppController.getInstance().getDBHelper().insertAnswer(storedAnswer);
                                    } else {
                                        AppController.getInstance().getDBHelper().updateAnswer(storedAnswer);
                                    }
                                }
                                catch (Exception ex){

                                }
                            }
                            // A question reaches the returned list only after all of its answers
                            // have parsed.
                            questions.add(question);
                        }
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } finally {
                    // Runs even when reading throws, before the outer catch turns the failure into
                    // a null result.
                    conn.disconnect();
                }
                // A "Questions" array with no entries yields an empty, non-null list, which the
                // listener receives as such.
                return questions;
            }
        }
        catch (Exception e) {
            // Any network or I/O failure returns null, which onPostExecute hands to the listener.
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Question> result) {
        super.onPostExecute(result);
        // Sorting runs on the UI thread, both for cached and for downloaded lists, so callers
        // always see the comparator's order. A failed load reaches the listener as null.
        if (result != null){
            // Sorts the list in place, so the listener gets the same list object, reordered.
            Collections.sort(result, new CustomQuestionComparator());
        }
        listener.onDownloadComplete(result);
    }
}
