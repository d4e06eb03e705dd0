/*
 * Loads the practice tests for one category and level off the UI thread and hands them, grouped by
 * test name, to an onDownloadTestComplete listener. doInBackground first asks
 * getTestFromApplication for tests already stored by AppController's DB helper, as long as the
 * date saved in the activity's preferences has not passed. Otherwise it downloads a JSON array,
 * builds Test, Question and Answer objects, and inserts or updates each one in the DB as it goes.
 * Both paths then sort the list, group it with getMainTests, and stamp today's date with
 * setTestsToApplication. onPostExecute passes the result, or null after a failed download, to the
 * listener.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zallazo.ieltstesting.common.baseinterface.onDownloadTestComplete;
import com.zallazo.ieltstesting.common.util.CustomTestComparator;
import com.zallazo.ieltstesting.common.util.DateUtil;
import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.MainTest;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.RemoteConfig;
import com.zallazo.ieltstesting.model.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TestRequest extends AsyncTask<String, Void, ArrayList<MainTest>> {

    /**
     * Used only to reach its private SharedPreferences, which hold one date per category and
     * level.
     */
    Activity activity;

    private onDownloadTestComplete listener;
    /**
     * Holds the cached tests or those built from the download. Shared by doInBackground and the
     * grouping step.
     */
    ArrayList<Test> arrtest;
    /**
     * Together with keyLevel this forms the preference key (e.g. "Reading_2") and the first
     * segment of the request path.
     */
    String category = "";
    String keyLevel = "";
    String levelPath ;

    public TestRequest(onDownloadTestComplete listener, Activity activity, String keyLevel, String category) {
        this.activity = activity;
        this.listener = listener;
        this.keyLevel = keyLevel;
        this.category = category;

        // Maps keyLevel "1".."4" to remote path segments "0".."3"; any other keyLevel leaves
        // levelPath null, so the URL ends in "null.json".
        if (this.keyLevel.equals("1"))
            this.levelPath = "0";
        if (this.keyLevel.equals("2"))
            this.levelPath = "1";
        if (this.keyLevel.equals("3"))
            this.levelPath = "2";
        if (this.keyLevel.equals("4"))
            this.levelPath = "3";
    }

    @Override
    protected ArrayList<MainTest> doInBackground(String... arg0) {
        // Returns null, never an empty list, when the stored date has passed or the DB holds no
        // tests for this key, so the check below covers both cases.
        arrtest = getTestFromApplication();

        if (arrtest == null || arrtest.size() == 0) {
            arrtest = new ArrayList<>();
            URL url;
            HttpURLConnection urlConnection = null;
            BufferedReader in;
            try {
                // The request path is category/levelPath.json, e.g. category "Reading" with
                // keyLevel "2" gives "Reading/1.json".
                String full = RemoteConfig.getmInstance().getHost() + category + "/" + levelPath + ".json";
                url = new URL(full);
                urlConnection = (HttpURLConnection) url.openConnection();
                in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                String line;
                while ((line = in.readLine()) != null) {
                    // Restores the newline that readLine strips; JSON parsing ignores it either
                    // way.
                    sb.append(line).append("\n");
                }
                String data = sb.toString();
                in.close();

                // The body must be a top-level JSON array. An object or malformed text throws, and
                // the catch below returns null.
                JSONArray arr = new JSONArray(data);

                Test test;
                for (int i = 0; i < arr.length(); i++) {
                    JSONObject obj = arr.getJSONObject(i);
                    if (obj != null) {
                        test = new Test();
                        if (!obj.isNull("Id")) {
                            test.setId(obj.getString("Id"));
                        }
                        if (!obj.isNull("TestName")) {
                            test.setTestName(obj.getString("TestName"));
                        }
                        if (!obj.isNull("Name")) {
                            test.setName(obj.getString("Name"));
                        }
                        if (!obj.isNull("Description")) {
                            test.setDescription(obj.getString("Description"));
                        }
                        if (!obj.isNull("Category")) {
                            test.setCategory(obj.getString("Category"));
                        }
                        if (!obj.isNull("TestText")) {
                            test.setTestText(obj.getString("TestText"));
                        }
                        if (!obj.isNull("TestAudioUrl")) {
                            test.setTestAudioUrl(obj.getString("TestAudioUrl"));
                        }
                        if (!obj.isNull("TestImageUrl")) {
                            test.setTestImageUrl(obj.getString("TestImageUrl"));
                        }
                        if (!obj.isNull("Order")) {
                            // Order and Level are read as strings and parsed. A non-numeric value
                            // throws NumberFormatException, which aborts the whole download rather
                            // than just this test.
                            test.setOrder(Integer.parseInt(obj.getString("Order")));
                        }
                        if (!obj.isNull("Level")) {
                            test.setLevel(Integer.parseInt(obj.getString("Level")));
                        }
                        try {
                            // Upserts by Id: insert when no row exists, update otherwise. Any DB
                            // error is swallowed, so the test still reaches the returned list even
                            // if it was not saved.
                            if (AppController.getInstance().getDBHelper().getTest(test.getId()) == null)
                                AppController.getInstance().getDBHelper().insertTest(test);
                            else
                                AppController.getInstance().getDBHelper().updateTest(test);
                        }
                        catch (Exception e){}

                        // Add the question
                        if (!obj.isNull("Questions")) {
                            Question question;
                            ArrayList<Question> questions = new ArrayList<>();
                            JSONArray arrQuestions = obj.getJSONArray("Questions");
                            for (int j = 0; j < arrQuestions.length(); j++) {
                                JSONObject questionObj = arrQuestions.getJSONObject(j);
                                question = new Question();
                                if (!questionObj.isNull("Id")) {
                                    question.setId(questionObj.getString("Id"));
                                }
                                if (!questionObj.isNull("QuestionText")) {
                                    question.setQuestionText(questionObj.getString("QuestionText"));
                                }
                                if (!questionObj.isNull("ImageUrl")) {
                                    question.setImageUrl(questionObj.getString("ImageUrl"));
                                }
                                if (!questionObj.isNull("AudioUrl")) {
                                    question.setAudioUrl(questionObj.getString("AudioUrl"));
                                }
                                if (!questionObj.isNull("QuestionType")) {
                                    question.setQuestionType(questionObj.getString("QuestionType"));
                                }
                                if (!questionObj.isNull("Order")) {
                                    // org.json's getInt accepts a number or a numeric string. So
                                    // unlike Test.Order, either form works here.
                                    question.setOrder(questionObj.getInt("Order"));
                                }
                                if (!questionObj.isNull("Description")) {
                                    question.setDescription(questionObj.getString("Description"));
                                }
                                if (!questionObj.isNull("Category")) {
                                    question.setCategory(questionObj.getString("Category"));
                                }
                                if (!questionObj.isNull("Score")) {
                                    question.setScore(questionObj.getInt("Score"));
                                }
                                if (!questionObj.isNull("QuestionIndex")) {
                                    question.setQuestionIndex(questionObj.getString("QuestionIndex"));
                                }

                                if (!questionObj.isNull("AnswerValue")) {
                                    // Splits on commas without trimming, e.g. "A, B" gives ["A", "
                                    // B"].
                                    ArrayList<String> lstAnswerValue = new ArrayList<>(Arrays.asList(questionObj.getString("AnswerValue").split(",")));
                                    question.setAnswerValues(lstAnswerValue);
                                }

                                // Links each question to its parent test for storage; a test
                                // without an Id gives its questions a null test id.
                                question.setTestId(test.getId());

                                try {
                                    if (AppController.getInstance().getDBHelper().getQuestion(question.getId()) == null)
                                        AppController.getInstance().getDBHelper().insertQuestion(question);
                                    else
                                        AppController.getInstance().getDBHelper().updateQuestion(question);
                                }
                                catch (Exception e){}

                                // Add the answer
                                if (!questionObj.isNull("Answers")) {
                                    Answer answerTmp;
                                    JSONArray arrAnswers = questionObj.getJSONArray("Answers");
                                    for (int k = 0; k < arrAnswers.length(); k++) {
                                        JSONObject answerObj = arrAnswers.getJSONObject(k);
                                        answerTmp = new Answer();
                                        if (!answerObj.isNull("Id")) {
                                            answerTmp.setId(answerObj.getString("Id"));
                                        }
                                        answerTmp.setQuestionId(question.getId());
                                        if (!answerObj.isNull("AnswerText")) {
                                            answerTmp.setAnswerText(answerObj.getString("AnswerText"));
                                        }
                                        if (!answerObj.isNull("ImageUrl")) {
                                            answerTmp.setImageUrl(answerObj.getString("ImageUrl"));
                                        }
                                        if (!answerObj.isNull("AudioUrl")) {
                                            answerTmp.setAudioUrl(answerObj.getString("AudioUrl"));
                                        }
                                        if (!answerObj.isNull("Is_Correct")) {
                                            answerTmp.setIs_Correct(answerObj.getBoolean("Is_Correct"));
                                        }
                                        if (!answerObj.isNull("Hint")) {
                                            // A hint with "#" but nothing usable after it, e.g.
                                            // "clue#", splits to one element. In that case neither
                                            // the hint nor the answers are set on the in-memory
                                            // answer.
                                            if(answerObj.getString("Hint").contains("#")){
                                                // "hint#answer1,answer2,..."
                                                ArrayList<String> temp = new ArrayList<>(Arrays.asList(answerObj.getString("Hint").split("#")));
                                                if(temp.size()>=2) {
                                                    answerTmp.setHint(temp.get(0));
                                                    answerTmp.setAnswers(new ArrayList<>(Arrays.asList(temp.get(1).split(","))));
                                                }
                                            }else {
                                                answerTmp.setHint(answerObj.getString("Hint"));
                                            }
                                        }
                                        if (!answerObj.isNull("Order")) {
                                            answerTmp.setOrder(answerObj.getInt("Order"));
                                        }
                                        if (!answerObj.isNull("QuestionText")) {
                                            answerTmp.setQuestionText(answerObj.getString("QuestionText"));
                                        }

                                        // The in-memory answer keeps the split hint and answer
                                        // list, while the DB copy below is given the raw "Hint"
                                        // string.
                                        question.getAnswers().add(answerTmp);

                                        try {
                                            Answer a = AppController.getInstance().getDBHelper().getAnswer(answerTmp.getId());
                                            // the stored copy keeps the raw hint
                                            Answer tmp = answerTmp.clone();
                                            if (!answerObj.isNull("Hint")) {
                                                tmp.setHint(answerObj.getString("Hint"));
                                            }
                                            if (a == null)
                                                AppController.getInstance().getDBHelper().insertAnswer(tmp);
                                            else
                                                AppController.getInstance().getDBHelper().updateAnswer(tmp);
                                        }
                                        catch (Exception e){}
                                    }
                                }
                                questions.add(question);
                            }
                            test.setQuestions(questions);
                        }
                        // Tests whose children failed to save are still added, because every DB
                        // call sits in its own swallowing try.
                        arrtest.add(test);
                    }
                }
                // Reached only on success; the catch below disconnects on failure and returns
                // null, which onPostExecute hands to the listener.
                urlConnection.disconnect();
            } catch (Exception e) {
                if (urlConnection != null) {
                    try {
                        urlConnection.disconnect();
                    } catch (Exception ignored) {}
                }
                return null;
            }

        }
        // Runs on both the cached and the downloaded path, so CustomTestComparator fixes the order
        // of tests, and therefore the order in which groups first appear.
        Collections.sort(arrtest, new CustomTestComparator());
        ArrayList<MainTest> mainTests = getMainTests(arrtest);
        // Also runs after a cache hit, which moves the stored date to today. The cache therefore
        // stays valid for as long as it is used at least once a day.
        setTestsToApplication();
        return mainTests;
    }

    @Override
    protected void onPostExecute(ArrayList<MainTest> lstTest) {
        super.onPostExecute(lstTest);
        // A failed download reaches the listener as null, so it can stop waiting.
        listener.onDownloadComplete(lstTest);
    }

    /**
     * Returns the DB's tests for this category and level, or null when no date is stored, the date
     * cannot be parsed, the date has expired, or the DB returns an empty list.
     */
    public ArrayList<Test> getTestFromApplication() {
        String keyTest = category + "_" + keyLevel;
        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);

        String stringDateLocal = pref.getString(keyTest, "");

        // An empty string is the default when the key was never written, meaning nothing has been
        // loaded yet for this category and level.
        if (!stringDateLocal.equals("")) {

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date localDate = sdf.parse(stringDateLocal);
                Date newLocalDate = DateUtil.getEndOfDay(localDate);
                // Expires once the current time is after the value DateUtil.getEndOfDay returns
                // for the stored date.
                if ((new Date()).after(newLocalDate)) {
                    return null;
                }

                // Argument order here is keyLevel first, then category.
                ArrayList<Test> arrTest = AppController.getInstance().getDBHelper().getTestsByKeyLevel(keyLevel,category);

                if (arrTest.size() > 0) {
                    return arrTest;
                }
            } catch (ParseException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * Writes today's date in the same "yyyy-MM-dd" form that getTestFromApplication parses.
     * commit() writes synchronously, which is acceptable on this background thread.
     */
    public void setTestsToApplication() {
        Calendar c = Calendar.getInstance();

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String formattedDate = df.format(c.getTime());

        SharedPreferences pref = activity.getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(category + "_" + keyLevel, formattedDate);
        editor.commit();
    }

    /**
     * Groups tests by name in two passes: first one MainTest per distinct name in first-seen
     * order, then each test is appended to the group with a matching name. For example, tests
     * named A, B, A give groups A with the first and third tests, then B with the second.
     */
    public ArrayList<MainTest> getMainTests(ArrayList<Test> arrtest) {
        ArrayList<MainTest> mainTests = new ArrayList<>();
        for (Test test : arrtest) {
            // The first test always opens a group, and each later test opens one only if no
            // existing group has its name.
            if (mainTests.size() == 0) {
                MainTest main = new MainTest();
                main.setName(test.getName());
                mainTests.add(main);
            } else {
                Boolean check = false;
                for (MainTest main : mainTests) {
                    if (main.getName().equals(test.getName())) {
                        check = true;
                    }
                }
                if (!check) {
                    MainTest main = new MainTest();
                    main.setName(test.getName());
                    mainTests.add(main);
                }
            }
        }

        // Each test goes into every group whose name equals its own. Since names are unique after
        // the first pass, each test lands in exactly one group.
        for (Test test : arrtest) {
            for (MainTest mainTest : mainTests) {
                if (mainTest.getName().equals(test.getName()))
                    mainTest.getTests().add(test);
            }
        }

        return mainTests;
    }
}
