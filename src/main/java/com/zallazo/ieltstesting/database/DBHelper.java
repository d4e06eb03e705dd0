/*
 * Stores IELTS tests, their questions, the answer options of each question and the user's answer
 * sheets in one local SQLite file, and maps rows to and from the Test, Question, Answer and
 * AnswerSheet models. Rows are linked only by text ids: a question row holds its test's id, an
 * answer row holds its question's id, and an answer sheet row holds a test id. Reading one test
 * with getTest pulls its questions through getAllQuestionsByTestId, which in turn pulls each
 * question's answers through getAllAnswerByQuestionId, so a single call fans out into one query
 * per question. List values are flattened into text columns on write and split back on read:
 * answer values as comma-joined text, correctness as "TRUE"/"FALSE", and option lists packed into
 * the hint after a "#". Any change of the schema version drops every table and recreates it empty.
 */
package com.zallazo.ieltstesting.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.AnswerSheet;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Opens the database lazily through SQLiteOpenHelper; every public method fetches the readable or
 * writable handle itself, so callers need no open or close step.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * File name of the database in the app's private database directory; renaming it starts a new,
     * empty database and leaves the old file in place.
     */
    public static final String DATABASE_NAME = "SQLiteIELTS.db";

    /**
     * The test table is keyed by a text _id supplied by the caller in insertTest, not generated
     * here.
     */
    public static final String TEST_TABLE_NAME = "test";
    public static final String TEST_COLUMN_ID = "_id";
    public static final String TEST_COLUMN_NAME = "name";
    public static final String TEST_COLUMN_TEST_NAME = "testname";
    public static final String TEST_COLUMN_LEVEL = "level";
    public static final String TEST_COLUMN_DESCRIPTION = "description";
    public static final String TEST_COLUMN_CATEGORY = "category";
    public static final String TEST_COLUMN_TEST_TEXT = "testtext";
    public static final String TEST_COLUMN_TEST_IMAGE_URL = "testimageurl";
    public static final String TEST_COLUMN_TEST_AUDIO_URL = "testaudiourl";
    public static final String TEST_COLUMN_USERSCORE = "userscore";
    /**
     * The column is named testorder rather than order, which SQLite treats as a keyword, so it can
     * stay unquoted in the CREATE and WHERE strings built below.
     */
    public static final String TEST_COLUMN_ORDER = "testorder";

    /**
     * Question rows point at their test through testid; no foreign key is declared, so SQLite does
     * not enforce that the test exists.
     */
    public static final String QUESTION_TABLE_NAME = "question";
    public static final String QUESTION_COLUMN_ID = "_id";
    public static final String QUESTION_COLUMN_TEST_ID = "testid";
    public static final String QUESTION_COLUMN_QUESTIONTEXT = "questiontext";
    public static final String QUESTION_COLUMN_IMAGE_URL = "imageurl";
    public static final String QUESTION_COLUMN_AUDIO_URL = "audiourl";
    public static final String QUESTION_COLUMN_QUESTION_TYPE = "questiontype";
    /**
     * Same keyword concern as testorder: the leading underscore keeps the column name from being
     * the bare word order.
     */
    public static final String QUESTION_COLUMN_ORDER = "_order";
    public static final String QUESTION_COLUMN_DESCRIPTION = "desciption";
    public static final String QUESTION_COLUMN_CATEGORY = "category";
    /**
     * Holds the question's answer values joined with commas, for example "a,b,c"; it is NULL when
     * the question had no values on insert.
     */
    public static final String QUESTION_COLUMN_ANSWERVALUE = "answervalue";
    public static final String QUESTION_COLUMN_USER_SCORE = "userscore";
    public static final String QUESTION_COLUMN_SCORE = "score";
    /**
     * Declared TEXT in the schema, so the index is read back with getString, not getInt.
     */
    public static final String QUESTION_COLUMN_QUESTIONINDEX = "questionindex";

    /**
     * Answer rows point at their question through questionid, again without a declared foreign
     * key.
     */
    public static final String ANSWER_TABLE_NAME = "answer";
    public static final String ANSWER_COLUMN_ID = "_id";
    public static final String ANSWER_COLUMN_QUESTION_ID = "questionid";
    public static final String ANSWER_COLUMN_ANSWERTEXT = "answertext";
    public static final String ANSWER_COLUMN_IMAGE_URL = "imageurl";
    public static final String ANSWER_COLUMN_AUDIO_URL = "audiourl";
    /**
     * Stored as the text "TRUE" or "FALSE"; the readers compare with "TRUE", so any other text
     * reads as false.
     */
    public static final String ANSWER_COLUMN_IS_CORRECT = "is_correct";
    /**
     * May hold either a plain hint or a hint followed by "#" and a comma list of options; only
     * getAllAnswerByQuestionId splits the second form.
     */
    public static final String ANSWER_COLUMN_HINT = "hint";
    public static final String ANSWER_COLUMN_ORDER = "_order";
    public static final String ANSWER_COLUMN_QUESTIONTEXT = "questiontext";
    public static final String ANSWER_COLUMN_USERANSWERTEXT = "useranswertext";

    /**
     * One row per recorded result; the id is a random UUID made on insert, so nothing stops
     * several rows for the same test and question index.
     */
    public static final String ANSWER_SHEET_TABLE_NAME = "answersheet";
    public static final String ANSWER_SHEET_COLUMN_ID = "_id";
    public static final String ANSWER_SHEET_COLUMN_TEST_ID = "testid";
    public static final String ANSWER_SHEET_COLUMN_TEST_NAME = "testname";
    public static final String ANSWER_SHEET_COLUMN_QUESTIONINDEX = "questionindex";
    public static final String ANSWER_SHEET_COLUMN_ORDER = "_order";
    public static final String ANSWER_SHEET_COLUMN_SCORE = "score";
    public static final String ANSWER_SHEET_COLUMN_USER_SCORE = "userscore";

    /**
     * Raising or lowering this number makes SQLiteOpenHelper call onUpgrade or onDowngrade on the
     * next open, and both wipe every table, including stored user scores.
     */
    private static final int DATABASE_VERSION = 4;

    /**
     * Only records the name and version; the file is created or opened on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs once, when the database file does not yet exist; all four ids are TEXT primary
        // keys, so inserting a duplicate id makes that insert fail.
        db.execSQL(
                "CREATE TABLE " + TEST_TABLE_NAME + "(" +
                        TEST_COLUMN_ID + " TEXT PRIMARY KEY, "+
                        TEST_COLUMN_NAME +" TEXT, "+
                        TEST_COLUMN_TEST_NAME +" TEXT, "+
                        TEST_COLUMN_LEVEL + " INTEGER, "+
                        TEST_COLUMN_DESCRIPTION + " TEXT, " +
                        TEST_COLUMN_CATEGORY + " TEXT, " +
                        TEST_COLUMN_TEST_TEXT + " TEXT, " +
                        TEST_COLUMN_TEST_IMAGE_URL + " TEXT, " +
                        TEST_COLUMN_TEST_AUDIO_URL + " TEXT, "+
                        TEST_COLUMN_ORDER + " INTEGER, "+
                        TEST_COLUMN_USERSCORE +" INTEGER)"
        );

        db.execSQL(
                "CREATE TABLE " + QUESTION_TABLE_NAME + "(" +
                        QUESTION_COLUMN_ID + " TEXT PRIMARY KEY, "+
                        QUESTION_COLUMN_TEST_ID + " TEXT, "+
                        QUESTION_COLUMN_QUESTIONTEXT + " TEXT, "+
                        QUESTION_COLUMN_IMAGE_URL + " TEXT, "+
                        QUESTION_COLUMN_AUDIO_URL + " TEXT, "+
                        QUESTION_COLUMN_QUESTION_TYPE + " TEXT, " +
                        QUESTION_COLUMN_ORDER + " INTEGER, "+
                        QUESTION_COLUMN_DESCRIPTION + " TEXT, "+
                        QUESTION_COLUMN_CATEGORY + " TEXT, "+
                        QUESTION_COLUMN_ANSWERVALUE + " TEXT, "+
                        QUESTION_COLUMN_SCORE + " INTEGER, "+
                        QUESTION_COLUMN_USER_SCORE + " INTEGER, "+
                        QUESTION_COLUMN_QUESTIONINDEX + " TEXT)"
        );

        db.execSQL(
                "CREATE TABLE " + ANSWER_TABLE_NAME + "(" +
                        ANSWER_COLUMN_ID + " TEXT PRIMARY KEY, "+
                        ANSWER_COLUMN_QUESTION_ID + " TEXT, "+
                        ANSWER_COLUMN_ANSWERTEXT + " TEXT, "+
                        ANSWER_COLUMN_IMAGE_URL + " TEXT, "+
                        ANSWER_COLUMN_AUDIO_URL + " TEXT, "+
                        ANSWER_COLUMN_IS_CORRECT + " TEXT, "+
                        ANSWER_COLUMN_HINT + " TEXT, "+
                        ANSWER_COLUMN_ORDER + " INTEGER, "+
                        ANSWER_COLUMN_QUESTIONTEXT + " TEXT, "+
                        ANSWER_COLUMN_USERANSWERTEXT + " TEXT)"
        );

        // Holds both the possible score and the user's score for each recorded question, keyed by
        // test id and question index.
        db.execSQL(
                "CREATE TABLE " + ANSWER_SHEET_TABLE_NAME + "(" +
                        ANSWER_SHEET_COLUMN_ID + " TEXT PRIMARY KEY, "+
                        ANSWER_SHEET_COLUMN_TEST_ID + " TEXT, "+
                        ANSWER_SHEET_COLUMN_TEST_NAME + " TEXT, "+
                        ANSWER_SHEET_COLUMN_QUESTIONINDEX + " TEXT, "+
                        ANSWER_SHEET_COLUMN_USER_SCORE + " INTEGER, "+
                        ANSWER_SHEET_COLUMN_SCORE + " INTEGER, "+
                        ANSWER_SHEET_COLUMN_ORDER + " INTEGER)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all four tables whatever oldVersion and newVersion are, then rebuilds them through
        // onCreate, so the schema is defined in one place and stored rows are not carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TEST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + QUESTION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ANSWER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ANSWER_SHEET_TABLE_NAME);
        onCreate(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Overridden because the default SQLiteOpenHelper downgrade throws; here a lower version
        // gets the same drop and rebuild as an upgrade.
        db.execSQL("DROP TABLE IF EXISTS " + TEST_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + QUESTION_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ANSWER_TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + ANSWER_SHEET_TABLE_NAME);
        onCreate(db);
    }

    /**
     * Writes one test row with the caller's id. db.insert reports a failure, such as an existing
     * _id, by returning -1 rather than throwing, and that value is dropped, so the result is true
     * in every case.
     */
    public boolean insertTest (Test test) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TEST_COLUMN_ID, test.getId());
        contentValues.put(TEST_COLUMN_NAME, test.getName());
        contentValues.put(TEST_COLUMN_TEST_NAME, test.getTestName());
        contentValues.put(TEST_COLUMN_LEVEL, test.getLevel());
        contentValues.put(TEST_COLUMN_DESCRIPTION, test.getDescription());
        contentValues.put(TEST_COLUMN_CATEGORY, test.getCategory());
        contentValues.put(TEST_COLUMN_TEST_TEXT, test.getTestText());
        contentValues.put(TEST_COLUMN_TEST_IMAGE_URL, test.getTestImageUrl());
        contentValues.put(TEST_COLUMN_TEST_AUDIO_URL, test.getTestAudioUrl());
        // The model's score goes into the userscore column; getTest and the list readers read it
        // back the same way.
        contentValues.put(TEST_COLUMN_USERSCORE, test.getScore());
        contentValues.put(TEST_COLUMN_ORDER, test.getOrder());
        db.insert(TEST_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Matches the row by the test's id, which is not itself among the written values, so an id
     * cannot be changed here; if no row has that id nothing is written and the result is still
     * true.
     */
    public boolean updateTest (Test test) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(TEST_COLUMN_NAME, test.getName());
        contentValues.put(TEST_COLUMN_TEST_NAME, test.getTestName());
        contentValues.put(TEST_COLUMN_LEVEL, test.getLevel());
        contentValues.put(TEST_COLUMN_DESCRIPTION, test.getDescription());
        contentValues.put(TEST_COLUMN_CATEGORY, test.getCategory());
        contentValues.put(TEST_COLUMN_TEST_TEXT, test.getTestText());
        contentValues.put(TEST_COLUMN_TEST_IMAGE_URL, test.getTestImageUrl());
        contentValues.put(TEST_COLUMN_TEST_AUDIO_URL, test.getTestAudioUrl());
        contentValues.put(TEST_COLUMN_USERSCORE, test.getScore());
        contentValues.put(TEST_COLUMN_ORDER, test.getOrder());
        // Every column except _id is overwritten, so null fields on the model become NULL in the
        // row.
        db.update(TEST_TABLE_NAME, contentValues, TEST_COLUMN_ID + " = ? ", new String[] { test.getId() } );
        return true;
    }

    /**
     * Returns null when no row has the id; otherwise the test comes back with its questions and
     * each question's answers already attached.
     */
    public Test getTest (String testid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + TEST_TABLE_NAME + " WHERE " +
                TEST_COLUMN_ID + "=?", new String[]{testid} );
        // The move result is not checked; the getCount test below is what keeps an empty cursor
        // from being read.
        res.moveToFirst();
        Test test = null;
        if (res.getCount() != 0) {
            test = new Test();
            test.setId(res.getString(res.getColumnIndex(TEST_COLUMN_ID)));
            test.setName(res.getString(res.getColumnIndex(TEST_COLUMN_NAME)));
            test.setTestName(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_NAME)));
            test.setLevel(res.getInt(res.getColumnIndex(TEST_COLUMN_LEVEL)));
            test.setDescription(res.getString(res.getColumnIndex(TEST_COLUMN_DESCRIPTION)));
            test.setCategory(res.getString(res.getColumnIndex(TEST_COLUMN_CATEGORY)));
            test.setTestText(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_TEXT)));
            test.setTestImageUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_IMAGE_URL)));
            test.setTestAudioUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_AUDIO_URL)));
            test.setScore(res.getInt(res.getColumnIndex(TEST_COLUMN_USERSCORE)));
            test.setOrder(res.getInt(res.getColumnIndex(TEST_COLUMN_ORDER)));

            // Runs one query for the questions and then one more per question for its answers; for
            // a test with 40 questions that is 41 queries on top of this one.
            ArrayList<Question> lstQuestions = getAllQuestionsByTestId(testid);
            test.getQuestions().addAll(lstQuestions);
        }
        if (!res.isClosed())  {
            res.close();
        }
        return test;
    }

    /**
     * Returns every test without its questions, in whatever order SQLite yields, since the query
     * has no ORDER BY.
     */
    public ArrayList<Test> getAllTests() {
        ArrayList<Test> lstTests = new ArrayList<Test>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + TEST_TABLE_NAME, null );
        // moveToFirst is false on an empty table, which leaves the list empty rather than reading
        // a missing row.
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                Test test = new Test();
                test.setId(res.getString(res.getColumnIndex(TEST_COLUMN_ID)));
                test.setName(res.getString(res.getColumnIndex(TEST_COLUMN_NAME)));
                test.setTestName(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_NAME)));
                test.setLevel(res.getInt(res.getColumnIndex(TEST_COLUMN_LEVEL)));
                test.setDescription(res.getString(res.getColumnIndex(TEST_COLUMN_DESCRIPTION)));
                test.setCategory(res.getString(res.getColumnIndex(TEST_COLUMN_CATEGORY)));
                test.setTestText(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_TEXT)));
                test.setTestImageUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_IMAGE_URL)));
                test.setTestAudioUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_AUDIO_URL)));
                test.setScore(res.getInt(res.getColumnIndex(TEST_COLUMN_USERSCORE)));
                test.setOrder(res.getInt(res.getColumnIndex(TEST_COLUMN_ORDER)));
                lstTests.add(test);
                res.moveToNext();
            }
        }
        res.close();
        return lstTests;
    }

    // Each key level "1".."4" selects a range of stored level values within the category
    public  ArrayList<Test> getTestsByKeyLevel(String keyLevels, String category){
        // Key "1" matches levels 1 to 3, "2" matches 4 and 5, "3" matches 6 to 8, and "4" matches
        // 9 and above; for example getTestsByKeyLevel("2", "Reading") returns Reading tests at
        // level 4 or 5.
        ArrayList<Test> lstTests = new ArrayList<Test>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = null;
        String sqlString = "SELECT * FROM " + TEST_TABLE_NAME;
        // Stays -1 for any key other than "1" to "4", in which case no WHERE clause is added and
        // all tests of every category are returned; a null key throws NullPointerException at the
        // string switch.
        int levelKey = -1;
        String[] selectionArgs = null;
        switch (keyLevels) {
            case "1":
                levelKey = 0;
                break;
            case "2":
                levelKey = 1;
                break;
            case "3":
                levelKey = 2;
                break;
            case "4":
                levelKey = 3;
                break;
        }
        switch (levelKey) {
            case 0:
                // The levels are bound as text, but the level column has INTEGER affinity, so
                // SQLite converts "1" to 1 before comparing and rows stored as numbers still
                // match.
                selectionArgs = new String[]{category, "1", "2", "3"};
                sqlString += (" WHERE category=? AND (" + TEST_COLUMN_LEVEL + "=? OR " +
                                TEST_COLUMN_LEVEL + "=? OR " + TEST_COLUMN_LEVEL + "=?)");
                break;
            case 1:
                selectionArgs = new String[]{category, "4", "5"};
                sqlString += (" WHERE category=? AND (" + TEST_COLUMN_LEVEL + "=? OR " +
                                TEST_COLUMN_LEVEL + "=?) ");
                break;
            case 2:
                selectionArgs = new String[]{category, "6", "7", "8"};
                sqlString += (" WHERE category=? AND (" + TEST_COLUMN_LEVEL + "=? OR " +
                                TEST_COLUMN_LEVEL + "=? OR " + TEST_COLUMN_LEVEL + "=?)");
                break;
            case 3:
                // Level greater than 8
                selectionArgs = new String[]{category, "9"};
                // Compared numerically for the same reason, so level 10 is included; a text
                // comparison would have put "10" before "9".
                sqlString += (" WHERE category=? AND (" + TEST_COLUMN_LEVEL + ">=?)");
                break;
        }
        // selectionArgs is null exactly when sqlString has no placeholders, which rawQuery
        // accepts.
        res =  db.rawQuery(sqlString, selectionArgs);
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                Test test = new Test();
                test.setId(res.getString(res.getColumnIndex(TEST_COLUMN_ID)));
                test.setName(res.getString(res.getColumnIndex(TEST_COLUMN_NAME)));
                test.setTestName(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_NAME)));
                test.setLevel(res.getInt(res.getColumnIndex(TEST_COLUMN_LEVEL)));
                test.setDescription(res.getString(res.getColumnIndex(TEST_COLUMN_DESCRIPTION)));
                test.setCategory(res.getString(res.getColumnIndex(TEST_COLUMN_CATEGORY)));
                test.setTestText(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_TEXT)));
                test.setTestImageUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_IMAGE_URL)));
                test.setTestAudioUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_AUDIO_URL)));
                test.setScore(res.getInt(res.getColumnIndex(TEST_COLUMN_USERSCORE)));
                test.setOrder(res.getInt(res.getColumnIndex(TEST_COLUMN_ORDER)));
                lstTests.add(test);
                res.moveToNext();
            }
        }

        res.close();
        return lstTests;
    }

    /**
     * Returns up to five other tests in the same category at exactly the given level, leaving out
     * the test whose id is passed; which five is up to SQLite, since there is no ORDER BY.
     */
    public  ArrayList<Test> getTestsByLevel(String level, String category, String testid){
        ArrayList<Test> lstTests = new ArrayList<Test>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = null;
        String sqlString = ("SELECT * FROM " + TEST_TABLE_NAME + " WHERE " + TEST_COLUMN_CATEGORY + "=? AND " +
                            TEST_COLUMN_LEVEL + "=? AND " + TEST_COLUMN_ID + "!=?");
        String[] selectionArgs = new String[]{category, level, testid};
        sqlString += (" LIMIT 5");
        res =  db.rawQuery(sqlString, selectionArgs);
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                Test test = new Test();
                test.setId(res.getString(res.getColumnIndex(TEST_COLUMN_ID)));
                test.setName(res.getString(res.getColumnIndex(TEST_COLUMN_NAME)));
                test.setTestName(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_NAME)));
                test.setLevel(res.getInt(res.getColumnIndex(TEST_COLUMN_LEVEL)));
                test.setDescription(res.getString(res.getColumnIndex(TEST_COLUMN_DESCRIPTION)));
                test.setCategory(res.getString(res.getColumnIndex(TEST_COLUMN_CATEGORY)));
                test.setTestText(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_TEXT)));
                test.setTestImageUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_IMAGE_URL)));
                test.setTestAudioUrl(res.getString(res.getColumnIndex(TEST_COLUMN_TEST_AUDIO_URL)));
                test.setScore(res.getInt(res.getColumnIndex(TEST_COLUMN_USERSCORE)));
                test.setOrder(res.getInt(res.getColumnIndex(TEST_COLUMN_ORDER)));
                lstTests.add(test);
                res.moveToNext();
            }
        }

        res.close();
        return lstTests;
    }

    /**
     * Returns the number of rows removed, 0 or 1 since _id is the key; the test's questions,
     * answers and answer sheets stay in their tables.
     */
    public Integer deleteTest (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(TEST_TABLE_NAME,
                TEST_COLUMN_ID + " = ? ",
                new String[] { id });
    }

    /**
     * Writes one question row; its Answer objects are not written here and need their own
     * insertAnswer calls.
     */
    public boolean insertQuestion (Question question) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_COLUMN_ID, question.getId());
        contentValues.put(QUESTION_COLUMN_TEST_ID, question.getTestId());
        contentValues.put(QUESTION_COLUMN_QUESTIONTEXT, question.getQuestionText());
        contentValues.put(QUESTION_COLUMN_IMAGE_URL, question.getImageUrl());
        contentValues.put(QUESTION_COLUMN_AUDIO_URL, question.getAudioUrl());
        contentValues.put(QUESTION_COLUMN_QUESTION_TYPE, question.getQuestionType());
        contentValues.put(QUESTION_COLUMN_ORDER, question.getOrder());
        contentValues.put(QUESTION_COLUMN_DESCRIPTION, question.getDescription());
        contentValues.put(QUESTION_COLUMN_CATEGORY, question.getCategory());
        contentValues.put(QUESTION_COLUMN_SCORE, question.getScore());
        contentValues.put(QUESTION_COLUMN_USER_SCORE, question.getUserScore());
        contentValues.put(QUESTION_COLUMN_QUESTIONINDEX, question.getQuestionIndex());
        // A null or empty list leaves the answervalue column out of the insert, so it stays NULL.
        if(question.getAnswerValues() != null && question.getAnswerValues().size() >0) {
            String answerValueString = "";
            for (String answerValue : question.getAnswerValues()) {
                answerValueString += answerValue + ",";
            }
            // Strips the final comma: ["a","b"] builds "a,b," and becomes "a,b". A list of one
            // empty string builds "," of length 1, which is kept as is and later splits into an
            // empty list.
            if (answerValueString.endsWith(",") && answerValueString.length() > 1) {
                answerValueString = answerValueString.substring(0, answerValueString.length() - 1);
            }
            contentValues.put(QUESTION_COLUMN_ANSWERVALUE, answerValueString);
        }

        db.insert(QUESTION_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Overwrites the question found by id; the id is only used in the WHERE clause.
     */
    public boolean updateQuestion (Question question) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(QUESTION_COLUMN_TEST_ID, question.getTestId());
        contentValues.put(QUESTION_COLUMN_QUESTIONTEXT, question.getQuestionText());
        contentValues.put(QUESTION_COLUMN_IMAGE_URL, question.getImageUrl());
        contentValues.put(QUESTION_COLUMN_AUDIO_URL, question.getAudioUrl());
        contentValues.put(QUESTION_COLUMN_QUESTION_TYPE, question.getQuestionType());
        contentValues.put(QUESTION_COLUMN_ORDER, question.getOrder());
        contentValues.put(QUESTION_COLUMN_DESCRIPTION, question.getDescription());
        contentValues.put(QUESTION_COLUMN_CATEGORY, question.getCategory());
        contentValues.put(QUESTION_COLUMN_SCORE, question.getScore());
        contentValues.put(QUESTION_COLUMN_USER_SCORE, question.getUserScore());
        contentValues.put(QUESTION_COLUMN_QUESTIONINDEX, question.getQuestionIndex());
        // When the list is null or empty the column is not put at all, so update leaves the
        // previously stored answer values in place instead of clearing them.
        if(question.getAnswerValues() != null && question.getAnswerValues().size() >0) {
            String answerValueString = "";
            for (String answerValue : question.getAnswerValues()) {
                answerValueString += answerValue + ",";
            }
            if (answerValueString.endsWith(",") && answerValueString.length() > 1) {
                answerValueString = answerValueString.substring(0, answerValueString.length() - 1);
            }
            contentValues.put(QUESTION_COLUMN_ANSWERVALUE, answerValueString);
        }
        db.update(QUESTION_TABLE_NAME, contentValues, QUESTION_COLUMN_ID + " = ? ", new String[] { question.getId() } );
        return true;
    }

    /**
     * Reads one question by id, or null if absent; testid is not copied from the row and no
     * answers are attached, unlike getAllQuestionsByTestId.
     */
    public Question getQuestion (String questionid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + QUESTION_TABLE_NAME + " WHERE " +
                QUESTION_COLUMN_ID + "=?", new String[]{questionid} );
        res.moveToFirst();
        Question question = null;
        if (res.getCount() != 0) {
            question = new Question();
            question.setId(res.getString(res.getColumnIndex(QUESTION_COLUMN_ID)));
            question.setQuestionText(res.getString(res.getColumnIndex(QUESTION_COLUMN_QUESTIONTEXT)));
            question.setImageUrl(res.getString(res.getColumnIndex(QUESTION_COLUMN_IMAGE_URL)));
            question.setAudioUrl(res.getString(res.getColumnIndex(QUESTION_COLUMN_AUDIO_URL)));
            question.setQuestionType(res.getString(res.getColumnIndex(QUESTION_COLUMN_QUESTION_TYPE)));
            question.setOrder(res.getInt(res.getColumnIndex(QUESTION_COLUMN_ORDER)));
            question.setDescription(res.getString(res.getColumnIndex(QUESTION_COLUMN_DESCRIPTION)));
            question.setCategory(res.getString(res.getColumnIndex(QUESTION_COLUMN_CATEGORY)));
            question.setScore(res.getInt(res.getColumnIndex(QUESTION_COLUMN_SCORE)));
            question.setUserScore(res.getInt(res.getColumnIndex(QUESTION_COLUMN_USER_SCORE)));
            question.setQuestionIndex(res.getString(res.getColumnIndex(QUESTION_COLUMN_QUESTIONINDEX)));
            String answerValue = res.getString(res.getColumnIndex(QUESTION_COLUMN_ANSWERVALUE));
            // Splitting "a,b" gives ["a","b"]; values that themselves contain a comma come back as
            // more items than were written.
            if(answerValue != null && answerValue != "") {
                question.setAnswerValues(new ArrayList<String>(
                        Arrays.asList(answerValue.split(","))));
            }
        }
        if (!res.isClosed())  {
            res.close();
        }
        return question;
    }

    /**
     * Returns the questions of one test, each with its answers loaded by a separate query while
     * this cursor is still open on the same database.
     */
    public ArrayList<Question> getAllQuestionsByTestId(String testid) {
        ArrayList<Question> lstQuestions = new ArrayList<Question>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + QUESTION_TABLE_NAME + " WHERE " +
                QUESTION_COLUMN_TEST_ID + "=?", new String[]{testid});
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                Question question = new Question();
                question.setId(res.getString(res.getColumnIndex(QUESTION_COLUMN_ID)));
                question.setQuestionText(res.getString(res.getColumnIndex(QUESTION_COLUMN_QUESTIONTEXT)));
                question.setImageUrl(res.getString(res.getColumnIndex(QUESTION_COLUMN_IMAGE_URL)));
                question.setAudioUrl(res.getString(res.getColumnIndex(QUESTION_COLUMN_AUDIO_URL)));
                question.setQuestionType(res.getString(res.getColumnIndex(QUESTION_COLUMN_QUESTION_TYPE)));
                question.setOrder(res.getInt(res.getColumnIndex(QUESTION_COLUMN_ORDER)));
                question.setDescription(res.getString(res.getColumnIndex(QUESTION_COLUMN_DESCRIPTION)));
                question.setCategory(res.getString(res.getColumnIndex(QUESTION_COLUMN_CATEGORY)));
                question.setScore(res.getInt(res.getColumnIndex(QUESTION_COLUMN_SCORE)));
                question.setUserScore(res.getInt(res.getColumnIndex(QUESTION_COLUMN_USER_SCORE)));
                question.setQuestionIndex(res.getString(res.getColumnIndex(QUESTION_COLUMN_QUESTIONINDEX)));
                String qValuad = res.getString(res.getColumnIndex(QUESTION_COLUMN_ANSWERVALUE));
                // Besides NULL and empty text, the literal text "null" is also treated as having
                // no answer values.
                if(qValuad != null && !qValuad.equals("null") && !qValuad.equals("")) {
                    try {
                        question.setAnswerValues(new ArrayList<String>(
                                Arrays.asList(res.getString(res.getColumnIndex(QUESTION_COLUMN_ANSWERVALUE)).split(","))));
                    } catch (Exception e) {

                    }
                }
                // Fills the question's own answer list; the testid column is not copied to the
                // question here either.
                ArrayList<Answer> lstAnswers = getAllAnswerByQuestionId(question.getId());
                question.getAnswers().addAll(lstAnswers);
                lstQuestions.add(question);
                res.moveToNext();
            }
        }
        res.close();
        return lstQuestions;
    }

    public Integer deleteQuestion (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(QUESTION_TABLE_NAME,
                QUESTION_COLUMN_ID + " = ? ",
                new String[] { id });
    }

    /**
     * Writes one answer row with the caller's id; the boolean is stored as the text "TRUE" or
     * "FALSE" because the column is declared TEXT.
     */
    public boolean insertAnswer (Answer answer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ANSWER_COLUMN_ID, answer.getId());
        contentValues.put(ANSWER_COLUMN_QUESTION_ID, answer.getQuestionId());
        contentValues.put(ANSWER_COLUMN_ANSWERTEXT, answer.getAnswerText());
        contentValues.put(ANSWER_COLUMN_IMAGE_URL, answer.getImageUrl());
        contentValues.put(ANSWER_COLUMN_AUDIO_URL, answer.getAudioUrl());
        if(answer.is_Correct()) {
            contentValues.put(ANSWER_COLUMN_IS_CORRECT, "TRUE");
        }
        else{
            contentValues.put(ANSWER_COLUMN_IS_CORRECT, "FALSE");
        }
        // The hint is stored exactly as given, including any "#" option list, which is only split
        // apart when read through getAllAnswerByQuestionId.
        contentValues.put(ANSWER_COLUMN_HINT, answer.getHint());
        contentValues.put(ANSWER_COLUMN_ORDER, answer.getOrder());
        contentValues.put(ANSWER_COLUMN_QUESTIONTEXT, answer.getQuestionText());
        contentValues.put(ANSWER_COLUMN_USERANSWERTEXT, answer.getUserAnswerText());
        db.insert(ANSWER_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Overwrites every column of the answer found by id, including is_correct, which is rewritten
     * from the model each time.
     */
    public boolean updateAnswer (Answer answer) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(ANSWER_COLUMN_QUESTION_ID, answer.getQuestionId());
        contentValues.put(ANSWER_COLUMN_ANSWERTEXT, answer.getAnswerText());
        contentValues.put(ANSWER_COLUMN_IMAGE_URL, answer.getImageUrl());
        contentValues.put(ANSWER_COLUMN_AUDIO_URL, answer.getAudioUrl());
        if(answer.is_Correct()) {
            contentValues.put(ANSWER_COLUMN_IS_CORRECT, "TRUE");
        }
        else{
            contentValues.put(ANSWER_COLUMN_IS_CORRECT, "FALSE");
        }
        contentValues.put(ANSWER_COLUMN_HINT, answer.getHint());
        contentValues.put(ANSWER_COLUMN_ORDER, answer.getOrder());
        contentValues.put(ANSWER_COLUMN_QUESTIONTEXT, answer.getQuestionText());
        contentValues.put(ANSWER_COLUMN_USERANSWERTEXT, answer.getUserAnswerText());
        db.update(ANSWER_TABLE_NAME, contentValues, ANSWER_COLUMN_ID + " = ? ", new String[] { answer.getId() } );
        return true;
    }

    /**
     * Reads one answer by id, or null if absent; the hint is copied whole, without splitting off a
     * "#" option list.
     */
    public Answer getAnswer (String answerid) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + ANSWER_TABLE_NAME + " WHERE " +
                ANSWER_COLUMN_ID + "=?", new String[]{answerid} );
        res.moveToFirst();
        Answer answer = null;
        if (res.getCount() != 0) {
            answer = new Answer();
            answer.setId(res.getString(res.getColumnIndex(ANSWER_COLUMN_ID)));
            answer.setQuestionId(res.getString(res.getColumnIndex(ANSWER_COLUMN_QUESTION_ID)));
            answer.setAnswerText(res.getString(res.getColumnIndex(ANSWER_COLUMN_ANSWERTEXT)));
            answer.setImageUrl(res.getString(res.getColumnIndex(ANSWER_COLUMN_IMAGE_URL)));
            answer.setAudioUrl(res.getString(res.getColumnIndex(ANSWER_COLUMN_AUDIO_URL)));
            // Relies on is_correct being non-NULL, which insertAnswer and updateAnswer ensure; a
            // NULL there would throw when equals is called on it.
            if(res.getString(res.getColumnIndex(ANSWER_COLUMN_IS_CORRECT)).equals("TRUE")) {
                answer.setIs_Correct(true);
            }else{
                answer.setIs_Correct(false);
            }
            answer.setHint(res.getString(res.getColumnIndex(ANSWER_COLUMN_HINT)));
            answer.setOrder(res.getInt(res.getColumnIndex(ANSWER_COLUMN_ORDER)));
            answer.setQuestionText(res.getString(res.getColumnIndex(ANSWER_COLUMN_QUESTIONTEXT)));
            answer.setUserAnswerText(res.getString(res.getColumnIndex(ANSWER_COLUMN_USERANSWERTEXT)));
        }
        if (!res.isClosed())  {
            res.close();
        }
        return answer;
    }

    /**
     * Returns all answers of one question in the order SQLite yields them; the _order column is
     * copied to each answer but not used for sorting.
     */
    public ArrayList<Answer> getAllAnswerByQuestionId(String questionId) {
        ArrayList<Answer> lstAnswers = new ArrayList<Answer>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + ANSWER_TABLE_NAME + " WHERE " +
                ANSWER_COLUMN_QUESTION_ID + "=?", new String[]{questionId});
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                Answer answer = new Answer();
                answer.setId(res.getString(res.getColumnIndex(ANSWER_COLUMN_ID)));
                answer.setQuestionId(res.getString(res.getColumnIndex(ANSWER_COLUMN_QUESTION_ID)));
                answer.setAnswerText(res.getString(res.getColumnIndex(ANSWER_COLUMN_ANSWERTEXT)));
                answer.setImageUrl(res.getString(res.getColumnIndex(ANSWER_COLUMN_IMAGE_URL)));
                answer.setAudioUrl(res.getString(res.getColumnIndex(ANSWER_COLUMN_AUDIO_URL)));
                if(res.getString(res.getColumnIndex(ANSWER_COLUMN_IS_CORRECT)).equals("TRUE")) {
                    answer.setIs_Correct(true);
                }else{
                    answer.setIs_Correct(false);
                }
                // A hint of the form "hint#a,b,c" also carries the answer options
                String hint = res.getString(res.getColumnIndex(ANSWER_COLUMN_HINT));
                if(hint != null) {
                    if (!hint.contains("#")) {
                        answer.setHint(hint);
                    } else {
                        // "Choose one#a,b,c" splits into ["Choose one", "a,b,c"], giving hint
                        // "Choose one" and answers [a, b, c]; any third "#" section is ignored.
                        ArrayList<String> listHint = new ArrayList<>(Arrays.asList(hint.split("#")));
                        // "Choose one#" splits into a single item, since split drops trailing
                        // empty strings, so in that case neither the hint nor the answer list is
                        // set.
                        if (listHint.size() >= 2) {
                            answer.setHint(listHint.get(0));
                            ArrayList<String> listAnswers = new ArrayList<>(Arrays.asList(listHint.get(1).split(",")));
                            answer.setAnswers(listAnswers);
                        }
                    }
                }
                // A NULL hint leaves the model's hint unset; the remaining columns are copied
                // regardless of the hint branch taken.
                answer.setOrder(res.getInt(res.getColumnIndex(ANSWER_COLUMN_ORDER)));
                answer.setQuestionText(res.getString(res.getColumnIndex(ANSWER_COLUMN_QUESTIONTEXT)));
                answer.setUserAnswerText(res.getString(res.getColumnIndex(ANSWER_COLUMN_USERANSWERTEXT)));
                lstAnswers.add(answer);
                res.moveToNext();
            }
        }
        res.close();
        return lstAnswers;
    }

    /**
     * Returns 0 or 1 rows removed; only the answer row is touched.
     */
    public Integer deleteAnswer (String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(ANSWER_TABLE_NAME,
                ANSWER_COLUMN_ID + " = ? ",
                new String[] { id });
    }

    /**
     * Appends a new result row each call, even for a test and question index already recorded; the
     * model's own id, if any, is not used.
     */
    public boolean insertAnswerSheet(AnswerSheet answerSheet) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // A fresh UUID per row makes the primary key unique, so this insert does not fail on a
        // duplicate id.
        contentValues.put(ANSWER_SHEET_COLUMN_ID, UUID.randomUUID().toString());
        contentValues.put(ANSWER_SHEET_COLUMN_TEST_ID, answerSheet.getTestid());
        contentValues.put(ANSWER_SHEET_COLUMN_TEST_NAME, answerSheet.getTestname());
        contentValues.put(ANSWER_SHEET_COLUMN_QUESTIONINDEX, answerSheet.getQuestionindex());
        contentValues.put(ANSWER_SHEET_COLUMN_ORDER, answerSheet.getOrder());
        contentValues.put(ANSWER_SHEET_COLUMN_SCORE, answerSheet.getScore());
        contentValues.put(ANSWER_SHEET_COLUMN_USER_SCORE, answerSheet.getUserscore());
        db.insert(ANSWER_SHEET_TABLE_NAME, null, contentValues);
        return true;
    }

    /**
     * Returns every answer sheet row of one test; the row's _id is not copied to the model.
     */
    public ArrayList<AnswerSheet> getAllAnswerSheetByTestId(String testId) {
        ArrayList<AnswerSheet> lstAnswerSheets = new ArrayList<>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + ANSWER_SHEET_TABLE_NAME + " WHERE " +
                ANSWER_SHEET_COLUMN_TEST_ID + "=?", new String[]{testId});
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                AnswerSheet answerSheet = new AnswerSheet();
                answerSheet.setTestid(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_TEST_ID)));
                answerSheet.setTestname(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_TEST_NAME)));
                answerSheet.setQuestionindex(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_QUESTIONINDEX)));
                answerSheet.setOrder(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_ORDER)));
                answerSheet.setScore(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_SCORE)));
                answerSheet.setUserscore(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_USER_SCORE)));
                lstAnswerSheets.add(answerSheet);
                res.moveToNext();
            }
        }
        res.close();
        return lstAnswerSheets;
    }

    /**
     * Returns every answer sheet row across all tests, again without the row _id.
     */
    public ArrayList<AnswerSheet> getAllAnswerSheets() {
        ArrayList<AnswerSheet> lstAnswerSheets = new ArrayList<AnswerSheet>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "SELECT * FROM " + ANSWER_SHEET_TABLE_NAME , null);
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                AnswerSheet answerSheet = new AnswerSheet();
                answerSheet.setTestid(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_TEST_ID)));
                answerSheet.setTestname(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_TEST_NAME)));
                answerSheet.setQuestionindex(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_QUESTIONINDEX)));
                answerSheet.setOrder(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_ORDER)));
                answerSheet.setScore(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_SCORE)));
                answerSheet.setUserscore(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_USER_SCORE)));
                lstAnswerSheets.add(answerSheet);
                res.moveToNext();
            }
        }
        res.close();
        return lstAnswerSheets;
    }

    // Total user score per test; the sum is returned under the alias "score"
    public ArrayList<AnswerSheet> getAllAnswerSheetsTest(){
        ArrayList<AnswerSheet> lstAnswerSheets = new ArrayList<AnswerSheet>();
        SQLiteDatabase db = this.getReadableDatabase();
        // Groups by test id and name and sums userscore under the alias score, which matches
        // ANSWER_SHEET_COLUMN_SCORE so getColumnIndex finds it; for example two rows of one test
        // with user scores 3 and 4 give one row with 7. The stored score column is not selected.
        Cursor res =  db.rawQuery( "SELECT testid,testname,SUM(userscore) score FROM " + ANSWER_SHEET_TABLE_NAME + " GROUP BY " + ANSWER_SHEET_COLUMN_TEST_ID + "," + ANSWER_SHEET_COLUMN_TEST_NAME , null);
        if (res.moveToFirst() ){
            while(res.isAfterLast() == false){
                AnswerSheet answerSheet = new AnswerSheet();
                answerSheet.setTestid(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_TEST_ID)));
                answerSheet.setTestname(res.getString(res.getColumnIndex(ANSWER_SHEET_COLUMN_TEST_NAME)));
                // The summed value is placed in the model's userscore field, while its score field
                // is left unset.
                answerSheet.setUserscore(res.getInt(res.getColumnIndex(ANSWER_SHEET_COLUMN_SCORE)));
                lstAnswerSheets.add(answerSheet);
                res.moveToNext();
            }
        }
        res.close();
        return lstAnswerSheets;
    }

    /**
     * Removes every answer sheet of the test and returns how many rows were deleted, which is 0 if
     * there were none.
     */
    public Integer deleteAnswerSheets (String testid) {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete(ANSWER_SHEET_TABLE_NAME,
                ANSWER_SHEET_COLUMN_TEST_ID + " = ? ",
                new String[] { testid });
    }
}
