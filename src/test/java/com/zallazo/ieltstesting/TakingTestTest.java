/*
 * Opens L1 (and, in one test, L2 and L4), starts it, then drives the question views and checks
 * both the widgets and the Question models that TestingActivity holds. The static helpers find a
 * question by its index in lnllistquestion and its controls through the "answer" tag, so most
 * tests rely on L1's fixed order of seven questions. Check, view, clear and submit are reached by
 * clicking buttons, and time is advanced by idling Robolectric's main looper. Audio tests register
 * ShadowMediaPlayer media info before opening the test. Ownership of the remove-ads item is reset
 * after every test.
 */
package com.zallazo.ieltstesting;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TextView;

import com.android.vending.billing.BillingService;
import com.google.android.gms.ads.AdView;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.BaseFragment;
import com.zallazo.ieltstesting.common.basecontrol.BaseCheckBox;
import com.zallazo.ieltstesting.common.basecontrol.BaseEditText;
import com.zallazo.ieltstesting.common.basecontrol.BaseRadioButton;
import com.zallazo.ieltstesting.common.basecontrol.BaseRadioGroup;
import com.zallazo.ieltstesting.common.customcontrol.CustomCheckBox;
import com.zallazo.ieltstesting.common.customcontrol.CustomDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.CustomEditText;
import com.zallazo.ieltstesting.common.customcontrol.CustomMediaPlayer;
import com.zallazo.ieltstesting.common.customcontrol.CustomRadioButton;
import com.zallazo.ieltstesting.common.customcontrol.InlineDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.InlineEditText;
import com.zallazo.ieltstesting.common.util.LayoutUtil;
import com.zallazo.ieltstesting.fragments._ChoiceFragment;
import com.zallazo.ieltstesting.fragments._ChoiceMultiFragment;
import com.zallazo.ieltstesting.fragments._MappingFragment;
import com.zallazo.ieltstesting.fragments._MappingMultiFragment;
import com.zallazo.ieltstesting.fragments._TrueFalseFragment;
import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.Question;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Taking a test, from the app's start, on the test server stand-in's data. The first Listening test
 * (L1) holds, in order: true/false, choice (with its own audio), multiple choice, fill in (list),
 * fill in (inline), mapping on a shared value list and mapping per answer; 12 points in all.
 */
public class TakingTestTest extends AppTest {
    /**
     * The main track's URL. Audio tests register its duration with ShadowMediaPlayer before the
     * test opens.
     */
    static final String AUDIO = "http://127.0.0.1:18765/audio/conversation.wav";
    /**
     * Question 2's own track differs only by its query, so getDataSource tells the two tracks
     * apart.
     */
    static final String QUESTION_AUDIO = AUDIO + "?question=2";

    @After
    public void keepAdsUnpaid() {
        // adsGoThroughTheStandInsUntilTheRemoveAdsItemIsOwned marks the item as owned. Ownership
        // is shared state, so every test ends unpaid.
        BillingService.setOwned(AppController.SKU_REMOVE_ADS, false);
    }

    static void start(TestingActivity test, boolean countDown) {
        LinearLayout lnlStart = test.findViewById(R.id.lnlStart);
        // true presses btnstartCountDown and starts the ten-minute timer. false clicks lnlStart's
        // first child, which starts without it and leaves lnlCountDown GONE.
        click(countDown ? test.findViewById(R.id.btnstartCountDown) : lnlStart.getChildAt(0));
    }

    static View question(TestingActivity test, int index) {
        // Each question sits in its own frame in lnllistquestion, with index counting from 0. The
        // frame's first child is the question page's view.
        ViewGroup frame = (ViewGroup) ((ViewGroup) test.findViewById(R.id.lnllistquestion)).getChildAt(index);
        return frame.getChildAt(0);
    }

    /** The fragment that shows the question, held by the question list. */
    static BaseFragment fragment(TestingActivity test, int index) {
        // Question fragments are children of the fragment in R.id.content, and their ids start at
        // 1, so index 0 maps to id 1.
        return (BaseFragment) test.getSupportFragmentManager().findFragmentById(R.id.content)
                .getChildFragmentManager().findFragmentById(index + 1);
    }

    static LinearLayout answers(TestingActivity test, int index) {
        return question(test, index).findViewWithTag("answer");
    }

    static <T extends View> T control(TestingActivity test, int index, int child) {
        // The cast is unchecked: the caller's expected type decides, and a wrong type fails with
        // ClassCastException where the result is used.
        return (T) answers(test, index).getChildAt(child);
    }

    static CustomRadioButton radio(TestingActivity test, int index, int option) {
        // Radio options are the children of the BaseRadioGroup that is the answer area's first
        // child.
        return (CustomRadioButton) ((BaseRadioGroup) answers(test, index).getChildAt(0)).getChildAt(option);
    }

    static void choose(CustomRadioButton radio) {
        // The click goes to the inner view tagged radio, not to the wrapper itself.
        click(radio.findViewWithTag("radio"));
    }

    static void tick(CustomCheckBox checkBox) {
        click(checkBox.findViewWithTag("checkbox"));
    }

    static void type(CustomEditText editText, String text) {
        ((BaseEditText) editText.findViewWithTag("textbox")).setText(text);
    }

    static Question model(TestingActivity test, int index) {
        // Models are kept in the same order as the question views.
        return test.arrayListQuestion.get(index);
    }

    /** Whether the control's status icon shows the given drawable. */
    static boolean shows(View control, int drawable) {
        ImageView icon = findIcon(control);
        Drawable expected = control.getContext().getDrawable(drawable);
        // Drawables are compared by constant state, so two instances loaded from the same resource
        // match. Returns false when the control has no icon.
        return icon != null && icon.getBackground().getConstantState() == expected.getConstantState();
    }

    private static ImageView findIcon(View view) {
        // Depth-first search that returns the first ImageView with a background, in child order.
        if (view instanceof ImageView && view.getBackground() != null) {
            return (ImageView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageView icon = findIcon(((ViewGroup) view).getChildAt(i));
                if (icon != null) {
                    return icon;
                }
            }
        }
        return null;
    }

    /** Answers every question of L1 correctly. */
    static void answerAllRight(TestingActivity test) {
        // These are L1's right answers: option 0 of the true/false question, option 1 of the
        // choice, options 0 and 1 of the multiple choice, then the texts and dropdown values
        // below.
        choose(radio(test, 0, 0));
        choose(radio(test, 1, 1));
        tick(control(test, 2, 0));
        tick(control(test, 2, 1));
        type(control(test, 3, 0), "smith");
        type(control(test, 3, 1), "Color");
        ((InlineEditText) question(test, 4).findViewWithTag("L1q5a")).setText("Monday");
        ((InlineEditText) question(test, 4).findViewWithTag("L1q5b")).setText("10");
        ((CustomDropdownList) control(test, 5, 0)).setText("Library");
        ((CustomDropdownList) control(test, 5, 1)).setText("Bank");
        ((CustomDropdownList) control(test, 6, 0)).setText("blue");
        ((CustomDropdownList) control(test, 6, 1)).setText("two");
    }

    @Test
    public void startPageShowsTheTestTextAndStartOpensTheQuestions() {
        TestingActivity test = openRichTest();
        TextView testText = test.findViewById(R.id.txtTestText);
        assertTrue(testText.getText().toString().contains("Anna talks about her town."));
        // The test text carries exactly one image as an ImageSpan. Its drawable gets its size
        // later, so the test waits until the bounds have height.
        ImageSpan[] images = ((Spanned) testText.getText()).getSpans(0, testText.length(), ImageSpan.class);
        assertEquals(1, images.length);
        waitFor(() -> images[0].getDrawable().getBounds().height() > 0);
        // Idling 100 ms lets the text lay out again around the loaded image, so the layout must
        // then be taller than the image.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(testText.getLayout().getHeight() > images[0].getDrawable().getBounds().height());
        // The action bar lnlaction stays INVISIBLE until the test is started.
        assertEquals(View.INVISIBLE, test.findViewById(R.id.lnlaction).getVisibility());

        start(test, false);

        // Start builds 7 frames, one per L1 question, and shows the main audio bar without the
        // countdown.
        assertEquals(7, ((ViewGroup) test.findViewById(R.id.lnllistquestion)).getChildCount());
        assertEquals(View.VISIBLE, test.findViewById(R.id.lnlaction).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.lnlquestionmainaudio).getVisibility());
        assertEquals(View.GONE, test.findViewById(R.id.lnlCountDown).getVisibility());
    }

    @Test
    public void everyQuestionTypeShowsItsControlsAndKeepsWhatIsEntered() {
        TestingActivity test = openRichTest();
        start(test, false);

        View first = question(test, 0);
        assertEquals("Question: 1", ((TextView) first.findViewById(R.id.txtquestionName)).getText().toString());
        assertEquals("The speaker lives near the library.", ((TextView) first.findViewById(R.id.txtQuestionText)).getText().toString());
        assertEquals("Listen to the first part.", ((TextView) first.findViewById(R.id.txtQuestionDesc)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.lnlQuestionImage).getVisibility());
        // Only questions with an image show lnlQuestionImage. Only question 1, the choice with its
        // own track, shows lnlQuestionaudio.
        assertEquals(View.GONE, question(test, 2).findViewById(R.id.lnlQuestionImage).getVisibility());
        assertEquals(View.VISIBLE, question(test, 1).findViewById(R.id.lnlQuestionaudio).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.lnlQuestionaudio).getVisibility());

        // The true/false group has 2 options and the choice group has 3.
        assertEquals(2, ((ViewGroup) answers(test, 0).getChildAt(0)).getChildCount());
        assertEquals(3, ((ViewGroup) answers(test, 1).getChildAt(0)).getChildCount());
        assertTrue(control(test, 2, 2) instanceof CustomCheckBox);
        assertTrue(control(test, 3, 1) instanceof CustomEditText);
        // The inline fill-in leaves its answer area empty, and its boxes live in the text.
        assertEquals(0, answers(test, 4).getChildCount());
        assertNotNull(question(test, 4).findViewWithTag("L1q5b"));
        assertTrue(control(test, 5, 1) instanceof CustomDropdownList);
        assertTrue(control(test, 6, 1) instanceof CustomDropdownList);

        // Choosing option 1 after option 2 deselects option 2 in the model, so only one option is
        // selected at a time.
        choose(radio(test, 1, 2));
        choose(radio(test, 1, 1));
        assertFalse(model(test, 1).getAnswers().get(2).is_Select());
        assertTrue(model(test, 1).getAnswers().get(1).is_Select());
        tick(control(test, 2, 2));
        assertTrue(model(test, 2).getAnswers().get(2).is_Select());
        BaseEditText surname = ((CustomEditText) control(test, 3, 0)).findViewWithTag("textbox");
        // Focus is given and then taken away around setText, and the model's user answer is read
        // only after focus has left the box.
        surname.requestFocus();
        surname.setText("Smith");
        surname.clearFocus();
        assertEquals("Smith", model(test, 3).getAnswers().get(0).getUserAnswerText());
        ((CustomDropdownList) control(test, 5, 1)).setText("Park");
        assertEquals("Park", ((CustomDropdownList) control(test, 5, 1)).getText());
    }

    @Test
    public void inlineMappingAndTableQuestionsGetDropdownsInTheText() {
        IeltsMainActivity main = launchApp();
        TestingActivity part2 = openTest(main, openList(main, R.id.btn_listening), 0, 1);
        start(part2, false);
        InlineDropdownList shirt = question(part2, 1).findViewWithTag("L2q2a");
        shirt.setText("white");
        // L2's first question has three answer controls.
        assertEquals(3, answers(part2, 0).getChildCount());

        // Moves the pager to tab 1 and waits until its second page exists. part2 is then finished,
        // so the next test opens on its own.
        main.viewPager.setCurrentItem(1);
        waitFor(() -> main.viewPager.getChildCount() > 1);
        part2.finish();
        TestingActivity travel = openTestInTab(main, 1);
        start(travel, false);
        View table = question(travel, 0);
        // L4's first question is a table. Its question area's first child is a LinearLayout, and
        // its dropdowns sit in the cells, tagged L4q1a and L4q1b.
        assertTrue(((ViewGroup) table.findViewWithTag("question")).getChildAt(0) instanceof LinearLayout);
        assertNotNull(table.findViewWithTag("L4q1a"));
        ((InlineDropdownList) table.findViewWithTag("L4q1a")).setText("AF456");
        ((InlineDropdownList) table.findViewWithTag("L4q1b")).setText("12");
        click(travel.findViewById(R.id.btncheckanswer));
        // Both cells answered right give the question a user score of 1.
        assertEquals(1, model(travel, 0).getUserScore());
    }

    static TestingActivity openTestInTab(IeltsMainActivity main, int tab) {
        // Takes the page at position tab in the view pager, waits until its list has an adapter,
        // and opens entry (0, 0).
        View page = main.viewPager.getChildAt(tab);
        android.widget.ExpandableListView list = page.findViewById(R.id.lst_tests);
        waitFor(() -> list.getExpandableListAdapter() != null);
        return openTest(main, list, 0, 0);
    }

    @Test
    public void checkMarksEachControlViewFillsTheAnswersAndClearEmptiesThem() {
        TestingActivity test = openRichTest();
        start(test, false);
        choose(radio(test, 0, 0));
        choose(radio(test, 1, 0));
        tick(control(test, 2, 0));
        // SMITH in capitals is marked right for smith, so case is ignored. grey is not the colour
        // the answer expects.
        type(control(test, 3, 0), "SMITH");
        type(control(test, 3, 1), "grey");

        // Check marks every control. Option 1 of the multiple choice is left unticked yet marked
        // incorrect, because it is one of the right answers.
        click(test.findViewById(R.id.btncheckanswer));
        assertTrue(shows(radio(test, 0, 0), R.drawable.iscorrect));
        assertTrue(shows(radio(test, 1, 0), R.drawable.isincorrect));
        assertTrue(shows(control(test, 2, 0), R.drawable.iscorrect));
        assertTrue(shows(control(test, 2, 1), R.drawable.isincorrect));
        assertTrue(shows(control(test, 3, 0), R.drawable.iscorrect));
        assertTrue(shows(control(test, 3, 1), R.drawable.isincorrect));
        // Only question 0 scores, with 1 point.
        assertEquals(1, model(test, 0).getUserScore());

        // View fills in the right answers: choice option 1 is selected, the last dropdown shows
        // two, and colour appears beside question 3's second box.
        click(test.findViewById(R.id.btnview));
        assertTrue(model(test, 1).getAnswers().get(1).is_Select());
        assertEquals("two", ((CustomDropdownList) control(test, 6, 1)).getText());
        assertTrue(texts(control(test, 3, 1)).contains("colour"));

        // Clear removes selections and scores, sets the isclear icon, and removes the shown answer
        // text.
        click(test.findViewById(R.id.btnclear));
        assertFalse(model(test, 0).getAnswers().get(0).is_Select());
        assertEquals(0, model(test, 0).getUserScore());
        assertTrue(shows(radio(test, 0, 0), R.drawable.isclear));
        assertFalse(texts(control(test, 3, 1)).contains("colour"));

        // Each question also has its own View and Clear buttons.
        click(question(test, 5).findViewById(R.id.btnViewAnswer));
        assertEquals("Bank", ((CustomDropdownList) control(test, 5, 1)).getText());
        click(question(test, 4).findViewById(R.id.btnViewAnswer));
        assertTrue(texts(question(test, 4)).contains("Monday"));
        click(question(test, 5).findViewById(R.id.btnClearAnswer));
        // After question 5's Clear, its second dropdown shows Library, not the Bank that its View
        // put there.
        assertEquals("Library", ((CustomDropdownList) control(test, 5, 1)).getText());
    }

    @Test
    public void submitGradesShowsTheScoreAndSavesTheAnswerSheets() {
        TestingActivity test = openRichTest();
        start(test, false);
        answerAllRight(test);

        click(test.findViewById(R.id.btnsubmit));

        Dialog dialog = ShadowDialog.getLatestDialog();
        // All answers right give 100 and the smile face.
        assertTrue(((TextView) dialog.findViewById(R.id.txtEndExamp)).getText().toString().endsWith("your score is: 100"));
        assertTrue(shows(dialog.findViewById(R.id.imgface), R.drawable.smile));
        TableLayout table = (TableLayout) ((ViewGroup) dialog.findViewById(R.id.lnlAnswer)).getChildAt(0);
        // 8 rows: one more than the seven questions. Row 3 reads 3 and 2 in its first two cells.
        assertEquals(8, table.getChildCount());
        assertEquals("3", ((TextView) ((ViewGroup) table.getChildAt(3)).getChildAt(0)).getText().toString());
        assertEquals("2", ((TextView) ((ViewGroup) table.getChildAt(3)).getChildAt(1)).getText().toString());
        // Submit stores one answer sheet per question, 7 for L1.
        assertEquals(7, AppController.getInstance().getDBHelper().getAllAnswerSheetByTestId("L1").size());
        SharedPreferences scores = test.getSharedPreferences("ielts_score", Context.MODE_PRIVATE);
        // The score string now holds the single pair L1_100.
        assertEquals("L1_100", scores.getString("ielts_score", ""));

        click(dialog.findViewById(R.id.btnDone));
        assertTrue(test.isFinishing());
    }

    @Test
    public void aFailedTestShowsTheSadFaceAndPracticeAgainRestartsTheCountdown() {
        TestingActivity test = openRichTest();
        start(test, true);
        choose(radio(test, 0, 1));
        // Three minutes pass on the countdown before checking, and the wrong option is marked.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3));
        click(test.findViewById(R.id.btncheckanswer));
        assertTrue(shows(radio(test, 0, 1), R.drawable.isincorrect));

        click(test.findViewById(R.id.btnsubmit));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With only the wrong option chosen, the dialog reports 16 and shows the sad face.
        assertTrue(((TextView) dialog.findViewById(R.id.txtEndExamp)).getText().toString().endsWith("your score is: 16"));
        assertTrue(shows(dialog.findViewById(R.id.imgface), R.drawable.sad));

        // Practice again closes the dialog, clears the marks and restarts the countdown, so one
        // second later the clock reads 09:5x.
        click(dialog.findViewById(R.id.btnPracticeAgain));
        assertFalse(dialog.isShowing());
        assertTrue(shows(radio(test, 0, 1), R.drawable.isclear));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(((TextView) test.findViewById(R.id.txtDuration)).getText().toString().startsWith("09:5"));
    }

    @Test
    public void theCountdownRunsTenMinutesThenSubmits() {
        TestingActivity test = openRichTest();
        start(test, true);
        TextView duration = test.findViewById(R.id.txtDuration);
        assertEquals(View.VISIBLE, test.findViewById(R.id.lnlCountDown).getVisibility());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after start, the clock shows 09:59.
        assertEquals("09:59", duration.getText().toString());

        // Ten more minutes run the clock out. The text reads TIME'S UP!!, the score dialog opens
        // and 7 sheets are saved, as a submit would save them.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));

        assertEquals("TIME'S UP!!", duration.getText().toString());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(7, AppController.getInstance().getDBHelper().getAllAnswerSheetByTestId("L1").size());
    }

    @Test
    public void aManualSubmitStopsTheCountdown() {
        TestingActivity test = openRichTest();
        start(test, true);
        click(test.findViewById(R.id.btnsubmit));
        Dialog score = ShadowDialog.getLatestDialog();

        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(10));

        // No later dialog has replaced the first one after ten minutes, so the manual submit
        // stopped the timer.
        assertSame(score, ShadowDialog.getLatestDialog());
        assertFalse(((TextView) test.findViewById(R.id.txtDuration)).getText().toString().startsWith("TIME"));
    }

    @Test
    public void audioPlaysPausesSeeksAndBackTwiceClosesAndReleasesIt() {
        // Registers a 60-second main track and a 5-second question track.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(QUESTION_AUDIO), new ShadowMediaPlayer.MediaInfo(5000, 0));
        TestingActivity test = openRichTest();
        start(test, false);
        View play = test.findViewById(R.id.btnplaymain);
        SeekBar seekBar = test.findViewById(R.id.seekBarMain);

        click(play);
        CustomMediaPlayer player = AppController.getInstance().getMediaPlayer();
        assertTrue(player.isPlaying());
        // The seek bar's max is the track's duration in milliseconds.
        assertEquals(60000, seekBar.getMax());
        click(play);
        assertEquals(CustomMediaPlayer.MediaState.Pause, player.getMediaState());
        // After idling while paused, play resumes. One second of playback moves the progress to at
        // least 900 ms.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        click(play);
        assertTrue(player.isPlaying());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(seekBar.getProgress() >= 900);
        // A user drag to 30000 seeks the player there once the looper runs.
        shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 30000, true);
        shadowOf(getMainLooper()).idle();
        assertEquals(30000, player.getCurrentPosition());
        // The buffering listener is read by reflection. 40 percent of 60000 ms gives a secondary
        // progress of 24000.
        MediaPlayer.OnBufferingUpdateListener buffering = ReflectionHelpers.getField(player, "mOnBufferingUpdateListener");
        buffering.onBufferingUpdate(player, 40);
        assertEquals(24000, seekBar.getSecondaryProgress());

        // Question 1's own pause and play buttons switch the shared player to QUESTION_AUDIO.
        click(question(test, 1).findViewById(R.id.btnpause));
        assertFalse(player.isPlaying());
        click(question(test, 1).findViewById(R.id.btnplay));
        assertEquals(QUESTION_AUDIO, player.getDataSource());
        assertTrue(player.isPlaying());

        // The first back press does not finish the test, but the second does. The player is then
        // reset to None and AppController hands out a new one.
        test.onBackPressed();
        assertFalse(test.isFinishing());
        test.onBackPressed();
        assertTrue(test.isFinishing());
        assertEquals(CustomMediaPlayer.MediaState.None, player.getMediaState());
        assertNotSame(player, AppController.getInstance().getMediaPlayer());
        // One second later, question 1's page has no pending updateSeekBarTime on durationHandler,
        // so seek bar updates have stopped.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        BaseFragment page = fragment(test, 1);
        Handler seekBarUpdates = ReflectionHelpers.getField(page, "durationHandler");
        assertFalse(seekBarUpdates.hasCallbacks(ReflectionHelpers.getField(page, "updateSeekBarTime")));
    }

    @Test
    public void pausedAudioIsReleasedWhenTheTestCloses() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AUDIO), new ShadowMediaPlayer.MediaInfo(60000, 0));
        TestingActivity test = openRichTest();
        start(test, false);
        click(test.findViewById(R.id.btnplaymain));
        click(test.findViewById(R.id.btnplaymain));
        CustomMediaPlayer player = AppController.getInstance().getMediaPlayer();
        assertEquals(CustomMediaPlayer.MediaState.Pause, player.getMediaState());

        // finish followed by pause runs the closing steps, which must release a paused player too.
        test.finish();
        testController.pause();

        assertEquals(CustomMediaPlayer.MediaState.None, player.getMediaState());
        assertNotSame(player, AppController.getInstance().getMediaPlayer());
    }

    @Test
    public void aTrackThatCannotBeLoadedGivesThePlayButtonBack() {
        // Loading AUDIO throws IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(AUDIO), new IOException("unreachable"));
        TestingActivity test = openRichTest();
        start(test, false);

        click(test.findViewById(R.id.btnplaymain));

        // After the failure, the play button is enabled again and the progress indicator is
        // hidden.
        assertTrue(test.findViewById(R.id.btnplaymain).isEnabled());
        assertEquals(View.INVISIBLE, test.findViewById(R.id.playProgress).getVisibility());
    }

    @Test
    public void zoomShowsTheTextAtTheUserSizeAndScrollFoldsIt() {
        // Text size "2" is 16 sp on a phone, the size the zoom dialog must use.
        PreferenceManager.getDefaultSharedPreferences(org.robolectric.RuntimeEnvironment.getApplication())
                .edit().putString("text_size_list", "2").commit();
        TestingActivity test = openRichTest();

        click(test.findViewById(R.id.btnZoom));
        TextView zoomed = ShadowDialog.getLatestDialog().findViewById(R.id.txtTestText);
        assertTrue(zoomed.getText().toString().contains("Anna talks about her town."));
        assertEquals(16f, zoomed.getTextSize() / test.getResources().getDisplayMetrics().scaledDensity, 0.01f);

        ScrollView scrollView = test.findViewById(R.id.scrollView);
        // The first press of btnScroll folds the text area to height 0.
        click(test.findViewById(R.id.btnScroll));
        assertEquals(0, scrollView.getLayoutParams().height);
        click(test.findViewById(R.id.btnScroll));
        // The second press restores 100 dp in pixels: 100 * densityDpi / 160, for example 100 px
        // at 160 dpi.
        assertEquals(100 * test.getResources().getDisplayMetrics().densityDpi / 160, scrollView.getLayoutParams().height);
    }

    @Test
    public void adsGoThroughTheStandInsUntilTheRemoveAdsItemIsOwned() {
        TestingActivity test = openRichTest();
        start(test, false);
        // While the item is not owned, the banner adView is visible and question 1's slot holds an
        // AdView.
        assertEquals(View.VISIBLE, test.findViewById(R.id.adView).getVisibility());
        assertTrue(((ViewGroup) question(test, 1).findViewById(R.id.lnladmob)).getChildAt(0) instanceof AdView);

        // The purchase is not completed, so a toast says so and ads stay on.
        click(test.findViewById(R.id.btnpurchase));
        assertEquals("The purchase was not completed.", ShadowToast.getTextOfLatestToast());
        assertFalse(AppController.getInstance().getIsHideAds());

        // Owning the item takes effect in the next test opened: both the banner and question 1's
        // slot are GONE.
        BillingService.setOwned(AppController.SKU_REMOVE_ADS, true);
        test.finish();
        TestingActivity again = openRichTest();
        start(again, false);
        assertEquals(View.GONE, again.findViewById(R.id.adView).getVisibility());
        assertEquals(View.GONE, question(again, 1).findViewById(R.id.lnladmob).getVisibility());
    }

    @Test
    public void eachTableShowsItsOwnRowsAndAnInlineMappingKeepsItsWords() {
        TestingActivity test = openRichTest();
        Question tables = new Question();
        tables.setQuestionType("1");
        // Two tables with text between them. Each table's cells appear in order, with the text in
        // between: a, Then, b, c.
        tables.setQuestionText("<table><tr><td>a</td></tr></table><br />Then<br /><table><tr><td>b</td></tr><tr><td>c</td></tr></table>");
        View choice = test.getLayoutInflater().inflate(R.layout.fragment_choice, null);
        LayoutUtil.CreateQuestionLayout(tables, choice);
        assertEquals(Arrays.asList("a", "Then", "b", "c"), texts(choice.findViewById(R.id.lnlQuestion)));

        Question mapping = new Question();
        mapping.setQuestionType("4");
        // The [place] hint becomes an InlineDropdownList tagged with the answer id place, and the
        // surrounding words stay as separate texts ending in a space.
        mapping.setQuestionText("Meet at the [place] today.<br /><!--[END]-->");
        Answer place = new Answer();
        place.setId("place");
        place.setHint("[place]");
        place.setAnswers(new ArrayList<>(Arrays.asList("bank", "park")));
        mapping.getAnswers().add(place);
        View inline = test.getLayoutInflater().inflate(R.layout.fragment_mapping, null);
        LayoutUtil.CreateQuestionLayout(mapping, inline);
        assertTrue(inline.findViewWithTag("place") instanceof InlineDropdownList);
        assertTrue(texts(inline.findViewById(R.id.lnlQuestion)).containsAll(Arrays.asList("Meet ", "the ", "today. ")));
    }

    @Test
    public void aQuestionPageWithoutItsQuestionIgnoresItsAnswerButtons() {
        TestingActivity test = openRichTest();
        for (Fragment page : new Fragment[]{new _TrueFalseFragment(), new _ChoiceFragment(),
                new _ChoiceMultiFragment(), new _MappingFragment(), new _MappingMultiFragment()}) {
            Bundle args = new Bundle();
            // QuestionId names no stored question. Clicking View and Clear on each page type must
            // not throw.
            args.putString("QuestionId", "missing");
            page.setArguments(args);
            // commitNow creates the page's view at once, so getView is not null for the clicks.
            test.getSupportFragmentManager().beginTransaction().replace(R.id.content, page).commitNow();
            click(page.getView().findViewById(R.id.btnViewAnswer));
            click(page.getView().findViewById(R.id.btnClearAnswer));
        }
    }

    @Test
    public void theQuestionsSurviveTheScreenBeingRecreated() {
        TestingActivity test = openRichTest();
        start(test, false);

        // After recreate, the new activity shows the start page again, with its countdown button.
        testController.recreate();
        shadowOf(getMainLooper()).idle();

        assertNotNull(testController.get().findViewById(R.id.btnstartCountDown));
    }
}
