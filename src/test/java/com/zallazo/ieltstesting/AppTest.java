package com.zallazo.ieltstesting;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.util.MyStoreObjectList;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import testserver.TestServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test with the test server stand-in and a fresh in-memory test list cache, and drives the
 * app as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected TestServer server;

    @Before
    public void startServer() throws Exception {
        // Cleared first so each test loads its lists from the server, not from data cached by an
        // earlier test.
        MyStoreObjectList.getStoreObjects().clear();
        server = TestServer.start();
    }

    @After
    public void stopServer() {
        // start may have thrown, leaving no server to stop.
        if (server != null) {
            server.stop();
        }
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the tasks queued on the main thread, so results posted from background threads
            // are delivered before the check.
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws, which ends the loop.
                fail("Timed out waiting");
            }
            try {
                // Lets background threads run without spinning the CPU.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void click(View view) {
        view.performClick();
        // Runs the work the click posted before the caller checks anything.
        shadowOf(getMainLooper()).idle();
    }

    protected static IeltsMainActivity launchApp() {
        return launch().get();
    }

    protected static ActivityController<IeltsMainActivity> launch() {
        // setup drives the activity through create, start, resume and visible.
        ActivityController<IeltsMainActivity> controller = Robolectric.buildActivity(IeltsMainActivity.class).setup();
        shadowOf(getMainLooper()).idle();
        return controller;
    }

    /** The controller of the TestingActivity opened last. */
    protected static ActivityController<TestingActivity> testController;

    /** Starts the TestingActivity that the given activity asked for. */
    protected static TestingActivity openStartedTest(android.app.Activity from) {
        // Takes the recorded intent off the queue; a second call returns the next one or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no test was opened", intent);
        // Robolectric only records started activities. Building from the intent makes the tapped
        // test's extras arrive.
        testController = Robolectric.buildActivity(TestingActivity.class, intent).setup();
        shadowOf(getMainLooper()).idle();
        return testController.get();
    }

    /** Opens a category from the home menu and waits for the first level tab's list. */
    protected static ExpandableListView openList(IeltsMainActivity main, int homeButton) {
        click(main.findViewById(homeButton));
        // Waits for the adapter too, because the list view exists before its tests have loaded.
        waitFor(() -> main.findViewById(R.id.lst_tests) != null
                && ((ExpandableListView) main.findViewById(R.id.lst_tests)).getExpandableListAdapter() != null);
        return main.findViewById(R.id.lst_tests);
    }

    /** Taps a test in an opened list and starts the TestingActivity it asks for. */
    protected static TestingActivity openTest(IeltsMainActivity main, ExpandableListView list, int group, int child) {
        list.expandGroup(group);
        shadowOf(getMainLooper()).idle();
        // The flat position counts group rows as well. For example, child 1 of expanded group 0 is
        // at 2.
        int position = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        // getChildAt counts only the rows laid out, so the position is taken relative to the first
        // visible row.
        click(list.getChildAt(position - list.getFirstVisiblePosition()));
        return openStartedTest(main);
    }

    /** Opens the first Listening test, which holds every question type, from the app's start. */
    protected static TestingActivity openRichTest() {
        IeltsMainActivity main = launchApp();
        return openTest(main, openList(main, R.id.btn_listening), 0, 0);
    }

    /** The texts of the visible text views under the view, in order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collectTexts(view, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Hidden or gone views are skipped together with their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
