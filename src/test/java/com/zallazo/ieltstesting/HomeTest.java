/*
 * Drives the app under Robolectric and checks the home screen, its recent-test rows, the lists
 * reached from the toolbar, the text size setting, the stored score string and the remote config.
 * Checks read views, shared preferences and the database. Many tests first run
 * takeRichTestWithOneRightAnswer, which submits L1 so an answer sheet exists before home is
 * launched. storeTakenTest instead writes tests, questions and sheets straight through DBHelper.
 * RemoteConfig is a singleton shared by all tests, so the ads type one test changes is set back
 * after every test.
 */
package com.zallazo.ieltstesting;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.startapp.android.publish.ads.banner.Banner;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.BaseFragment;
import com.zallazo.ieltstesting.common.baseclass.RemoteConfigRequest;
import com.zallazo.ieltstesting.common.baseclass.TestRecentAdapter;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.database.DBHelper;
import com.zallazo.ieltstesting.model.AnswerSheet;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.RemoteConfig;
import com.zallazo.ieltstesting.model.Test;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The home screen before and after tests, the toolbar menu, the setting and the remote config.
 */
public class HomeTest extends AppTest {

    /**
     * startAppAdsShowWhenTheRemoteConfigSaysSo switches the shared singleton to STARTAPP, and
     * theRemoteConfigLoadsItsDefaultsAndReportsToItsCaller expects ADMOB, so each test ends by
     * restoring it.
     */
    @After
    public void resetAdsType() {
        RemoteConfig.getmInstance().setAdsType("ADMOB");
    }

    /** Takes L1 from the app's start, answering only its first question, and submits it. */
    static TestingActivity takeRichTestWithOneRightAnswer() {
        TestingActivity test = openRichTest();
        // Starting without the countdown means no timer can submit the test on its own while this
        // helper runs.
        TakingTestTest.start(test, false);
        // Picks option 0 of question 0, its right answer. The home screen later shows the result
        // as 25%.
        TakingTestTest.choose(TakingTestTest.radio(test, 0, 0));
        click(test.findViewById(R.id.btnsubmit));
        return test;
    }

    /**
     * For each child of the container with id content, joins the texts of that child's first child
     * with '|'. For example, a stored test gives half|level 4|50%|Practice again|Answer.
     */
    static List<String> rowTexts(View home, int content) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = home.findViewById(content);
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(String.join("|", texts(((ViewGroup) list.getChildAt(i)).getChildAt(0))));
        }
        return rows;
    }

    @org.junit.Test
    public void theAppStartsToTheHomeMenu() {
        IeltsMainActivity main = launchApp();

        // With no answer sheet stored, scroll_view_home stays GONE and the visible texts are only
        // the title and the five menu buttons.
        assertEquals(View.GONE, main.findViewById(R.id.scroll_view_home).getVisibility());
        assertEquals(Arrays.asList("IELTS Testing", "Listening", "Reading", "Essay", "Vocabulary", "Setting"),
                texts(main.getWindow().getDecorView()));
    }

    @org.junit.Test
    public void aSheetWhoseTestIsNotStoredLeavesTheHomeMenu() {
        // The sheet refers to a test id that is not in the database, so it must not switch home
        // away from the menu.
        AnswerSheet sheet = new AnswerSheet();
        sheet.setTestid("gone");
        AppController.getInstance().getDBHelper().insertAnswerSheet(sheet);

        IeltsMainActivity main = launchApp();

        assertTrue(main.findViewById(R.id.btn_listening).isShown());
    }

    @org.junit.Test
    public void homeShownAgainListsEachRecentTestOnce() {
        takeRichTestWithOneRightAnswer();
        ActivityController<IeltsMainActivity> controller = launch();
        // Going to home through the menu and then rebuilding the activity must not add the recent
        // row a second time.
        shadowOf(controller.get()).clickMenuItem(R.id.menu_home);
        shadowOf(getMainLooper()).idle();

        // recreate runs the whole lifecycle again on a new activity. The counts below catch rows
        // that were appended twice.
        controller.recreate();
        shadowOf(getMainLooper()).idle();

        ViewGroup recent = controller.get().findViewById(R.id.lnlrecentcontent);
        assertEquals(1, recent.getChildCount());
        // There is one row container holding exactly one row.
        assertEquals(1, ((ViewGroup) recent.getChildAt(0)).getChildCount());
    }

    @org.junit.Test
    public void homeListsTheRecentTestWithItsPercentageAnswerSheetAndOtherTestsOfItsLevel() {
        takeRichTestWithOneRightAnswer();
        // Done on the score dialog finishes the test activity before the app is launched again.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDone));

        IeltsMainActivity main = launchApp();

        // Once a sheet is stored, the menu section lnl_home_new is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.lnl_home_new).getVisibility());
        View recent = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.lnlrecentcontent)).getChildAt(0)).getChildAt(0);
        assertEquals("Daily life - Part 1", ((TextView) recent.findViewById(R.id.row_home_title)).getText().toString());
        assertEquals("level 2", ((TextView) recent.findViewById(R.id.row_home_level)).getText().toString());
        // 25% is the score L1 was submitted with.
        assertEquals("25%", ((TextView) recent.findViewById(R.id.row_home_score)).getText().toString());
        // lnlnextpreviouscontent lists other tests of the recent test's level. Its first row is
        // Travel - Part 1.
        View next = ((ViewGroup) ((ViewGroup) main.findViewById(R.id.lnlnextpreviouscontent)).getChildAt(0)).getChildAt(0);
        assertEquals("Travel - Part 1", ((TextView) next.findViewById(R.id.row_home_title)).getText().toString());

        click(recent.findViewById(R.id.row_home_button_answer));
        Dialog sheet = ShadowDialog.getLatestDialog();
        TableLayout table = (TableLayout) ((ViewGroup) sheet.findViewById(R.id.lnlAnswer)).getChildAt(0);
        // The sheet's table has 8 rows, one more than L1's seven questions. Row 1, for the first
        // question, reads 1 in each of its three cells.
        assertEquals(8, table.getChildCount());
        assertEquals(Arrays.asList("1", "1", "1"), texts(table.getChildAt(1)));
        click(sheet.findViewById(R.id.btnPracticeAgain));
        // Practice again reopens L1, passed as the testId extra.
        assertEquals("L1", shadowOf(main).getNextStartedActivity().getStringExtra("testId"));

        click(next.findViewById(R.id.row_home_button));
        // The level row's button opens L3, the test shown as Travel - Part 1.
        assertEquals("L3", shadowOf(main).getNextStartedActivity().getStringExtra("testId"));
    }

    @org.junit.Test
    public void theToolbarMenuOpensTheListsOnceTheHomeMenuIsHidden() {
        takeRichTestWithOneRightAnswer();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDone));
        ActivityController<IeltsMainActivity> controller = launch();
        IeltsMainActivity main = controller.get();
        assertEquals(View.GONE, main.findViewById(R.id.lnl_home_new).getVisibility());

        shadowOf(main).clickMenuItem(R.id.menu_reading);
        // The Reading list is filled asynchronously, so the test waits until the expandable list
        // exists and has an adapter.
        waitFor(() -> main.findViewById(R.id.lst_tests) != null
                && ((ExpandableListView) main.findViewById(R.id.lst_tests)).getExpandableListAdapter() != null);

        // There is one group, Science, at 0% because neither of its two parts has been taken.
        assertEquals(Arrays.asList("Science 0%: Science - Part 1 (level 1 - 0%) Science - Part 2 (level 2 - 0%)"),
                TestListsTest.rows(main.findViewById(R.id.lst_tests)));
        shadowOf(main).clickMenuItem(R.id.menu_home);
        shadowOf(getMainLooper()).idle();
        // pause then resume runs onResume again. After that, the recent content must be shown
        // rather than the hidden menu.
        controller.pause().resume();
        assertTrue(main.findViewById(R.id.lnlrecentcontent).isShown());
    }

    @org.junit.Test
    public void aListShowsTheNewScoreWhenTheTestIsClosed() {
        ActivityController<IeltsMainActivity> controller = launch();
        IeltsMainActivity main = controller.get();
        TestingActivity test = openTest(main, openList(main, R.id.btn_listening), 0, 0);
        // The main activity is paused while the test runs in front of it, so resume below is what
        // refreshes its list.
        controller.pause();
        TakingTestTest.start(test, false);
        TakingTestTest.choose(TakingTestTest.radio(test, 0, 0));
        click(test.findViewById(R.id.btnsubmit));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnDone));

        controller.resume();

        // The refresh after resume is asynchronous, so the test waits for the new 25% before
        // comparing the whole row.
        waitFor(() -> TestListsTest.rows(main.findViewById(R.id.lst_tests)).get(0).contains("level 2 - 25%"));
        // The group figure 12% comes from the parts' 25 and 0: (25 + 0) / 2 = 12.5, shown as 12.
        assertEquals("Daily life 12%: Daily life - Part 1 (level 2 - 25%) Daily life - Part 2 (level 3 - 0%)",
                TestListsTest.rows(main.findViewById(R.id.lst_tests)).get(0));
    }

    @org.junit.Test
    public void theSettingStoresTheTextSizeThatTheQuestionsUse() {
        IeltsMainActivity main = launchApp();
        click(main.findViewById(R.id.btn_setting));
        // Medium is checked before any choice is stored.
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rdo_text_medium)).isChecked());

        click(main.findViewById(R.id.rdo_text_large));

        // Choosing large stores "2" under text_size_list.
        assertEquals("2", PreferenceManager.getDefaultSharedPreferences(main).getString("text_size_list", ""));
        shadowOf(main).clickMenuItem(R.id.menu_listening);
        waitFor(() -> main.findViewById(R.id.lst_tests) != null
                && ((ExpandableListView) main.findViewById(R.id.lst_tests)).getExpandableListAdapter() != null);
        TestingActivity test = openTest(main, main.findViewById(R.id.lst_tests), 0, 0);
        TakingTestTest.start(test, false);
        TextView description = TakingTestTest.question(test, 0).findViewById(R.id.txtQuestionDesc);
        // Dividing the pixel size by scaledDensity gives sp. Setting "2" gives 16 sp on a phone,
        // as textSizesOnAPhone shows.
        assertEquals(16f, description.getTextSize() / test.getResources().getDisplayMetrics().scaledDensity, 0.01f);
    }

    /**
     * Writes each text_size_list value with commit, so the write is done before
     * CommonUtil.getUserSettings reads it, and collects the size reported. The last value is not
     * one of the known ones.
     */
    static List<Integer> textSizes() {
        List<Integer> sizes = new ArrayList<>();
        for (String value : new String[]{"0", "1", "2", "unknown"}) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                    .edit().putString("text_size_list", value).commit();
            sizes.add(CommonUtil.getUserSettings().getTextSize());
        }
        return sizes;
    }

    @org.junit.Test
    public void textSizesOnAPhone() {
        // The unknown value falls back to 14, the same size as "1".
        assertEquals(Arrays.asList(12, 14, 16, 14), textSizes());
    }

    @org.junit.Test
    @Config(qualifiers = "sw600dp")
    public void textSizesOnATablet() {
        // sw600dp makes Robolectric pick tablet resources. Each size is 6 above the phone's.
        assertEquals(Arrays.asList(18, 20, 22, 20), textSizes());
    }

    /**
     * Stores a level 4 Reading test named after its id. It adds one question per entry of
     * questionScores, with ids such as idq0, and an answer sheet holding userScore, so home treats
     * the test as taken.
     */
    static void storeTakenTest(String id, int userScore, int... questionScores) {
        DBHelper db = AppController.getInstance().getDBHelper();
        Test test = TestListsTest.test(id, "Reading", 4);
        test.setTestName(id);
        db.insertTest(test);
        for (int i = 0; i < questionScores.length; i++) {
            Question question = new Question();
            question.setId(id + "q" + i);
            question.setTestId(id);
            question.setScore(questionScores[i]);
            db.insertQuestion(question);
        }
        AnswerSheet sheet = new AnswerSheet();
        sheet.setTestid(id);
        sheet.setTestname(id);
        sheet.setUserscore(userScore);
        db.insertAnswerSheet(sheet);
    }

    @org.junit.Test
    public void homeShowsEachRecentScoreAsACappedPercentage() {
        // half scores 2 of 2 + 2 = 4, shown as 50%. over scores 6 of 4 (150%) and is capped at
        // 100%. unscored has questions worth 0 in total and shows 0%.
        storeTakenTest("half", 2, 2, 2);
        storeTakenTest("over", 6, 2, 2);
        storeTakenTest("unscored", 3, 0);

        IeltsMainActivity main = launchApp();

        List<String> rows = new ArrayList<>();
        for (String row : rowTexts(main.getWindow().getDecorView(), R.id.lnlrecentcontent)) {
            // The level text is dropped and the rows are sorted, so only each row's name, score
            // and buttons are compared, whatever their order.
            rows.add(row.replace("|level 4", ""));
        }
        rows.sort(null);
        assertEquals(Arrays.asList("half|50%|Practice again|Answer", "over|100%|Practice again|Answer",
                "unscored|0%|Practice again|Answer"), rows);
    }

    @org.junit.Test
    public void aNewScoreReplacesTheTestsEarlierScore() {
        TestingActivity test = openRichTest();
        TakingTestTest.start(test, false);
        BaseFragment fragment = TakingTestTest.fragment(test, 0);
        android.content.SharedPreferences scores = test.getSharedPreferences("ielts_score", Context.MODE_PRIVATE);
        // Seeds the score string as id_score pairs joined by ';'.
        scores.edit().putString("ielts_score", "L1_20;L2_50").commit();

        // Saving L1 again removes its old pair and appends the new one at the end.
        fragment.SaveScore("L1", 80);
        assertEquals("L2_50;L1_80", scores.getString("ielts_score", ""));
        // A test with no earlier pair is simply appended.
        fragment.SaveScore("L4", 10);
        assertEquals("L2_50;L1_80;L4_10", scores.getString("ielts_score", ""));
    }

    @org.junit.Test
    public void startAppAdsShowWhenTheRemoteConfigSaysSo() {
        TestingActivity test = openRichTest();
        // The ads type is set after the test opens but before start, because the question pages
        // built by start are the ones checked.
        RemoteConfig.getmInstance().setAdsType("STARTAPP");
        TakingTestTest.start(test, false);

        // Question 1's ad slot lnladmob holds a StartApp Banner.
        assertTrue(((ViewGroup) TakingTestTest.question(test, 1).findViewById(R.id.lnladmob)).getChildAt(0) instanceof Banner);
    }

    @org.junit.Test
    public void theRemoteConfigLoadsItsDefaultsAndReportsToItsCaller() {
        IeltsMainActivity main = launchApp();
        // These are the values set at launch, before any request below reports.
        assertEquals("http://127.0.0.1:18765/", RemoteConfig.getmInstance().getHost());
        assertEquals("ADMOB", RemoteConfig.getmInstance().getAdsType());
        List<Boolean> reports = new ArrayList<>();

        // The callback receives a Boolean. reports::add records each one, and the test passes once
        // a true arrives.
        new RemoteConfigRequest(reports::add, main).execute();

        waitFor(() -> reports.contains(true));
    }

    @org.junit.Test
    public void recentTestRowsOpenTheTestAtTheActivitysLevel() {
        IeltsMainActivity main = launchApp();
        // level is set on the activity directly. The row must pass this value as the level extra,
        // not the test's own level 1.
        main.level = "2";
        Test test = TestListsTest.test("R1", "Reading", 1);
        test.setTestName("Science - Part 1");
        test.setScore(75);
        ListView list = new ListView(main);

        // A null convertView makes the adapter inflate a fresh row for position 0.
        View row = new TestRecentAdapter(main, new ArrayList<>(Arrays.asList(test))).getView(0, null, list);

        assertEquals(Arrays.asList("Science - Part 1", "level 1", "75%", "Practice again", "Answer"), texts(row));
        row.performClick();
        android.content.Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("R1", intent.getStringExtra("testId"));
        assertEquals("2", intent.getStringExtra("level"));
    }
}
