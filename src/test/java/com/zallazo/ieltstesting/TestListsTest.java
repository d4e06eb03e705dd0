/*
 * Robolectric tests that launch the app, open the test lists, and check what they show, what lands
 * in SQLite through DBHelper, and how scores saved in shared preferences are applied. Each test
 * starts from the inherited launchApp, openList, click, waitFor and server members. rows flattens
 * an expandable list into one string per group. test and ids build and compare Test records. host
 * puts a fragment carrying a keyLevel argument into the activity's content area.
 */
package com.zallazo.ieltstesting;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.QuestionRequest;
import com.zallazo.ieltstesting.common.baseclass.TestRequest;
import com.zallazo.ieltstesting.common.util.MyStoreObjectList;
import com.zallazo.ieltstesting.database.DBHelper;
import com.zallazo.ieltstesting.fragments.ListeningFragment;
import com.zallazo.ieltstesting.fragments.ReadingFragment;
import com.zallazo.ieltstesting.fragments.TestListFragment;
import com.zallazo.ieltstesting.model.MainTest;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.Test;

import org.robolectric.shadows.ShadowDialog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.function.BooleanSupplier;

import dalvik.system.CloseGuard;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The test lists: level tabs filled from the test server stand-in, stored in SQLite, grouped by
 * name and marked with the saved scores.
 */
public class TestListsTest extends AppTest {

    /** Each group as "name score: test (summary), ...". */
    static List<String> rows(ExpandableListView list) {
        // Groups and children come from the adapter's data. The summary in brackets comes from the
        // rendered child view instead, so the check covers what the user sees.
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        List<String> rows = new ArrayList<>();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            MainTest group = (MainTest) adapter.getGroup(g);
            // The group's total score is printed with a percent sign, giving the "name score%:"
            // prefix of each row.
            StringBuilder row = new StringBuilder(group.getName() + " " + group.getTotalUserScore() + "%:");
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                Test test = (Test) adapter.getChild(g, c);
                // Passing a null convertView makes the adapter build a fresh child view. The
                // second text of that view is the summary, shown in the expected rows as "level N
                // - score%".
                row.append(" ").append(test.getTestName()).append(" (").append(texts(adapter.getChildView(g, c, false, null, list)).get(1)).append(")");
            }
            rows.add(row.toString());
        }
        return rows;
    }

    @org.junit.Test
    public void aLevelTabListsTheServersTestsGroupedByName() {
        IeltsMainActivity main = launchApp();
        ExpandableListView list = openList(main, R.id.btn_listening);

        assertEquals(Arrays.asList(
                "Daily life 0%: Daily life - Part 1 (level 2 - 0%) Daily life - Part 2 (level 3 - 0%)",
                "Travel 0%: Travel - Part 1 (level 2 - 0%)"), rows(list));
        assertEquals("4-5", ((android.support.design.widget.TabLayout) main.findViewById(R.id.tab_main_test)).getTabAt(1).getText());
        // The tab shows three tests, but getAllTests returns five, so the stored set is wider than
        // what one level tab displays.
        assertEquals(5, AppController.getInstance().getDBHelper().getAllTests().size());
    }

    @org.junit.Test
    public void aSecondVisitTheSameDayIsServedFromSqliteWithTheServerStopped() {
        openList(launchApp(), R.id.btn_listening);
        // The server is stopped and the in-memory MyStoreObjectList is emptied, so the second
        // launch can only fill the list from SQLite.
        server.stop();
        MyStoreObjectList.getStoreObjects().clear();

        ExpandableListView list = openList(launchApp(), R.id.btn_listening);

        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        assertEquals(2, list.getExpandableListAdapter().getChildrenCount(0));
    }

    @org.junit.Test
    public void aSavedScoreShowsOnItsTestAndItsGroup() {
        IeltsMainActivity main = launchApp();
        // commit() writes synchronously, so the scores are in place before the list is built. L1
        // scores 80 and the second Daily life test has none, so that group shows (80+0)/2 = 40. L3
        // scores 30 and is the only Travel test, so Travel shows 30.
        main.getSharedPreferences("ielts_score", Context.MODE_PRIVATE).edit().putString("ielts_score", "L1_80;L3_30").commit();

        ExpandableListView list = openList(main, R.id.btn_listening);

        assertEquals(Arrays.asList(
                "Daily life 40%: Daily life - Part 1 (level 2 - 80%) Daily life - Part 2 (level 3 - 0%)",
                "Travel 30%: Travel - Part 1 (level 2 - 30%)"), rows(list));
    }

    @org.junit.Test
    public void essayAndVocabularyListTheirOwnCategories() {
        IeltsMainActivity main = launchApp();
        assertEquals(Arrays.asList("Opinion 0%: Opinion essay 1 (level 3 - 0%)"), rows(openList(main, R.id.btn_essay)));

        // A fresh launch gives the vocabulary list its own screen instead of reusing the essay
        // one.
        main = launchApp();
        assertEquals(Arrays.asList("Food 0%: Food words 1 (level 1 - 0%) Food words 2 (level 2 - 0%)"),
                rows(openList(main, R.id.btn_vocabulary)));
    }

    @org.junit.Test
    public void aFailedDownloadClosesEachProgressDialog() {
        // Stopping and nulling the server makes every download fail. allClosed then requires that
        // each dialog shown so far is no longer showing.
        server.stop();
        server = null;
        BooleanSupplier allClosed = () -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
        IeltsMainActivity main = launchApp();
        // The list button, the listening fragment and the reading fragment each start their own
        // download, and each is awaited separately.
        click(main.findViewById(R.id.btn_listening));
        waitFor(allClosed);
        host(main, new ListeningFragment(), "2");
        waitFor(allClosed);
        host(main, new ReadingFragment(), "1");
        waitFor(allClosed);
    }

    @org.junit.Test
    public void aListOpenedAfterAnotherKeepsNoTabOfTheFirst() {
        IeltsMainActivity main = launchApp();
        openList(main, R.id.btn_listening);

        shadowOf(main).clickMenuItem(R.id.menu_reading);
        // Idling the main looper runs the pending fragment transaction before the fragments are
        // inspected.
        shadowOf(getMainLooper()).idle();

        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            assertFalse(fragment instanceof TestListFragment);
        }
    }

    @org.junit.Test
    public void aDownloadThatArrivesAfterItsTabClosedDoesNoHarm() {
        IeltsMainActivity main = launchApp();
        openList(main, R.id.btn_listening);
        Fragment lists = main.getSupportFragmentManager().findFragmentById(R.id.content);
        // A reference to the first level tab is kept so it can be driven after its parent screen
        // is replaced.
        TestListFragment tab = (TestListFragment) lists.getChildFragmentManager().getFragments().get(0);

        shadowOf(main).clickMenuItem(R.id.menu_home);
        shadowOf(getMainLooper()).idle();
        // A one-element list holding an empty MainTest is delivered to the detached tab. The test
        // passes as long as this call does not throw.
        tab.onDownloadComplete(new ArrayList<>(Arrays.asList(new MainTest())));
    }

    @org.junit.Test
    public void everyStoreReadClosesItsCursor() {
        List<String> leaks = new ArrayList<>();
        // The previous reporter is saved here and restored in finally, so the leak check does not
        // leak into other tests.
        CloseGuard.Reporter reporter = CloseGuard.getReporter();
        CloseGuard.setEnabled(true);
        CloseGuard.setReporter(new CloseGuard.Reporter() {
            public void report(String message, Throwable allocationSite) {
                StringWriter trace = new StringWriter();
                allocationSite.printStackTrace(new PrintWriter(trace));
                String site = trace.toString();
                // Only allocation traces that pass through a DBHelper get method and mention a
                // Cursor count, so unrelated leaks are ignored.
                if (site.contains("DBHelper.get") && site.contains("Cursor")) {
                    leaks.add(site);
                }
            }

            // Reports without an allocation site cannot be filtered, so they are dropped.
            public void report(String message) {
            }
        });
        try {
            launchApp();
            DBHelper db = AppController.getInstance().getDBHelper();
            db.insertTest(test("t1", "Reading", 1));
            db.getAllTests();
            db.getTestsByKeyLevel("1", "Reading");
            db.getTestsByLevel("1", "Reading", "t2");
            db.getAllQuestionsByTestId("t1");
            db.getAllAnswerByQuestionId("q1");
            db.getAllAnswerSheetByTestId("t1");
            db.getAllAnswerSheets();
            db.getAllAnswerSheetsTest();
            // System.gc is only a request, so several rounds of collection and finalization give
            // unclosed cursors the chance to be finalized and reported.
            for (int i = 0; i < 3; i++) {
                System.gc();
                System.runFinalization();
            }
            // Comparing against an empty list makes a failure print every recorded allocation
            // trace.
            assertEquals(new ArrayList<String>(), leaks);
        } finally {
            CloseGuard.setReporter(reporter);
        }
    }

    @org.junit.Test
    public void questionRequestGetsATestsQuestionsAndStoresThem() {
        launchApp();
        List<ArrayList<Question>> received = new ArrayList<>();

        // The constructor takes the test id used when storing. execute takes the id in quoted,
        // bracketed form.
        new QuestionRequest(received::add, "Q1").execute("('Q1')");
        waitFor(() -> !received.isEmpty());

        assertEquals("Q1q1", received.get(0).get(0).getId());
        assertEquals("Q1q2", received.get(0).get(1).getId());
        List<Question> stored = AppController.getInstance().getDBHelper().getAllQuestionsByTestId("Q1");
        assertEquals(2, stored.size());
        // The stored order is not fixed, so the question is picked by its id.
        Question typed = stored.get(0).getId().equals("Q1q2") ? stored.get(0) : stored.get(1);
        assertEquals(Arrays.asList("yes", "no"), typed.getAnswers().get(0).getAnswers());
        assertEquals(Arrays.asList("yes", "no"), typed.getAnswerValues());

        // An unknown test id still calls back, but with null instead of a list, as the last
        // assertion shows.
        new QuestionRequest(received::add, "Q404").execute("('Q404')");
        waitFor(() -> received.size() == 2);
        assertNull(received.get(1));
    }

    @org.junit.Test
    public void listeningAndReadingFragmentsListTheLevelTheyAreGiven() {
        IeltsMainActivity main = launchApp();
        host(main, new ListeningFragment(), "2");
        waitFor(() -> ((ExpandableListView) main.findViewById(R.id.lst_test_listening)).getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Travel 0%: Travel - Part 2 (level 4 - 0%) Travel - Part 3 (level 5 - 0%)"),
                rows(main.findViewById(R.id.lst_test_listening)));

        host(main, new ReadingFragment(), "1");
        waitFor(() -> ((ExpandableListView) main.findViewById(R.id.lst_test_reading)).getExpandableListAdapter() != null);
        assertEquals(Arrays.asList("Science 0%: Science - Part 1 (level 1 - 0%) Science - Part 2 (level 2 - 0%)"),
                rows(main.findViewById(R.id.lst_test_reading)));
    }

    private static void host(IeltsMainActivity main, Fragment fragment, String keyLevel) {
        Bundle args = new Bundle();
        args.putString("keyLevel", keyLevel);
        fragment.setArguments(args);
        // commitNow runs the replacement at once, so the fragment's views exist before the caller
        // starts waiting for its adapter.
        main.getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commitNow();
    }

    static Test test(String id, String category, int level) {
        Test test = new Test();
        test.setId(id);
        test.setName(id);
        test.setCategory(category);
        test.setLevel(level);
        return test;
    }

    static List<String> ids(List<Test> tests) {
        List<String> ids = new ArrayList<>();
        for (Test test : tests) {
            ids.add(test.getId());
        }
        // Natural string order sorts "r12" before "r9", which is why the band for key level 4 is
        // expected in that order.
        ids.sort(null);
        return ids;
    }

    @org.junit.Test
    public void eachKeyLevelSelectsItsBandOfTheCategory() {
        launchApp();
        DBHelper db = AppController.getInstance().getDBHelper();
        // Levels sit on both sides of each band edge. The expected results place 1 and 3 in key 1,
        // 4 and 5 in key 2, 6 and 8 in key 3, and 9 and 12 in key 4. Level 0 falls in no band, and
        // e5 is dropped because its category differs.
        for (int level : new int[]{0, 1, 3, 4, 5, 6, 8, 9, 12}) {
            db.insertTest(test("r" + level, "Reading", level));
        }
        db.insertTest(test("e5", "Essay", 5));

        assertEquals(Arrays.asList("r1", "r3"), ids(db.getTestsByKeyLevel("1", "Reading")));
        assertEquals(Arrays.asList("r4", "r5"), ids(db.getTestsByKeyLevel("2", "Reading")));
        assertEquals(Arrays.asList("r6", "r8"), ids(db.getTestsByKeyLevel("3", "Reading")));
        assertEquals(Arrays.asList("r12", "r9"), ids(db.getTestsByKeyLevel("4", "Reading")));
    }

    @org.junit.Test
    public void theStoredListIsUsedOnlyUntilTheEndOfItsDay() {
        IeltsMainActivity main = launchApp();
        AppController.getInstance().getDBHelper().insertTest(test("L9", "Listening", 2));
        // The callback does nothing; only the cached-list methods are exercised, for key level "1"
        // of Listening.
        TestRequest request = new TestRequest(tests -> { }, main, "1", "Listening");
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);

        // With no date recorded, nothing is served from the store even though L9 is there.
        assertNull(request.getTestFromApplication());
        // The key is the category and key level joined by an underscore. A date from yesterday
        // still yields null.
        main.getPreferences(Context.MODE_PRIVATE).edit().putString("Listening_1", day.format(yesterday.getTime())).commit();
        assertNull(request.getTestFromApplication());
        // After this call the stored list counts as current, and L9 (level 2, inside key level 1)
        // is returned.
        request.setTestsToApplication();
        assertEquals(Arrays.asList("L9"), ids(request.getTestFromApplication()));
    }

    @org.junit.Test
    public void testsAreGroupedByNameInTheOrderFirstSeen() {
        Test a1 = test("a1", "Reading", 1);
        Test b1 = test("b1", "Reading", 1);
        Test a2 = test("a2", "Reading", 2);
        b1.setName("B");
        a1.setName("A");
        a2.setName("A");

        // A null activity is enough here because getMainTests only groups the list it is given.
        ArrayList<MainTest> groups = new TestRequest(tests -> { }, null, "1", "Reading")
                .getMainTests(new ArrayList<>(Arrays.asList(a1, b1, a2)));

        // With a1, b1, a2 in that order, grouping by name gives A with [a1, a2] first, then B with
        // [b1], so a2 joins the group first opened by a1.
        assertEquals(2, groups.size());
        assertEquals("A", groups.get(0).getName());
        assertEquals(Arrays.asList(a1, a2), groups.get(0).getTests());
        assertEquals(Arrays.asList(b1), groups.get(1).getTests());
    }
}
