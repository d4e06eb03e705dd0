/*
 * Before each case, opens the first Listening test through the real UI and starts it. A case then
 * fills in the controls of one question and grades that question alone, calling
 * BaseFragment.CheckAnswer directly and reading the result back from the question's userScore. The
 * TakingTestTest helpers address questions and controls by position, so every expected score
 * depends on the data the test server serves for that test. The last case checks the whole-test
 * percentage that SaveAnswerTest returns.
 */
package com.zallazo.ieltstesting;

import android.widget.LinearLayout;

import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.BaseFragment;
import com.zallazo.ieltstesting.common.customcontrol.CustomDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.InlineDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.InlineEditText;
import com.zallazo.ieltstesting.model.Question;

import org.junit.Before;
import org.junit.Test;

import static com.zallazo.ieltstesting.TakingTestTest.choose;
import static com.zallazo.ieltstesting.TakingTestTest.control;
import static com.zallazo.ieltstesting.TakingTestTest.model;
import static com.zallazo.ieltstesting.TakingTestTest.question;
import static com.zallazo.ieltstesting.TakingTestTest.radio;
import static com.zallazo.ieltstesting.TakingTestTest.tick;
import static com.zallazo.ieltstesting.TakingTestTest.type;
import static org.junit.Assert.assertEquals;

/**
 * BaseFragment's grading rules, on the controls that the app builds for the first Listening test.
 */
public class GradingTest extends AppTest {
    TestingActivity test;

    @Before
    public void openTheTest() {
        test = openRichTest();
        TakingTestTest.start(test, false);
    }

    /** Grades one question as submitting does and returns its user score. */
    static int grade(TestingActivity test, int index) {
        Question question = model(test, index);
        BaseFragment fragment = TakingTestTest.fragment(test, index);
        // Picks the container that CheckAnswer reads: the view tagged "question" when the text
        // contains "[END]", otherwise the one tagged "answer".
        String tag = question.getQuestionText().contains("[END]") ? "question" : "answer";
        // The model object passed in is the one whose userScore is read back on the next line.
        fragment.CheckAnswer(question, (LinearLayout) question(test, index).findViewWithTag(tag), false);
        return question.getUserScore();
    }

    @Test
    public void singleChoiceScoresOneOnlyForTheRightOption() {
        // Option 0 scores 0 and option 1 scores 1. Choosing 1 after 0 also shows that the earlier
        // pick no longer counts.
        choose(radio(test, 1, 0));
        assertEquals(0, grade(test, 1));
        choose(radio(test, 1, 1));
        assertEquals(1, grade(test, 1));
    }

    @Test
    public void multipleChoiceScoresEachRightPickUnlessThereAreTooManyPicks() {
        // Trace: picks 0 and 2 score 1; adding pick 1 makes three picks and the score drops to 0;
        // ticking 2 again clears it, leaving 0 and 1 for a score of 2.
        tick(control(test, 2, 0));
        tick(control(test, 2, 2));
        assertEquals(1, grade(test, 2));
        tick(control(test, 2, 1));
        assertEquals(0, grade(test, 2));
        tick(control(test, 2, 2));
        assertEquals(2, grade(test, 2));
    }

    @Test
    public void fillInIgnoresCaseAndTakesAnyCommaAlternative() {
        // "sMiTh" and "COLOR" score 2. Then "Smith " with a trailing space and "colour", another
        // comma alternative, score only 1.
        type(control(test, 3, 0), "sMiTh");
        type(control(test, 3, 1), "COLOR");
        assertEquals(2, grade(test, 3));
        type(control(test, 3, 0), "Smith ");
        type(control(test, 3, 1), "colour");
        assertEquals(1, grade(test, 3));
    }

    @Test
    public void mappingNeedsTheExactAnswer() {
        ((CustomDropdownList) control(test, 5, 0)).setText("Library");
        ((CustomDropdownList) control(test, 5, 1)).setText("Park");
        // Two texts set but only 1 point, so only one of them matches its key exactly; question 6
        // is checked the same way with its own values.
        assertEquals(1, grade(test, 5));
        ((CustomDropdownList) control(test, 6, 0)).setText("blue");
        ((CustomDropdownList) control(test, 6, 1)).setText("four");
        assertEquals(1, grade(test, 6));
    }

    @Test
    public void inlineControlsAreGradedInTheQuestionText() {
        ((InlineEditText) question(test, 4).findViewWithTag("L1q5a")).setText("MONDAY");
        ((InlineEditText) question(test, 4).findViewWithTag("L1q5b")).setText("ten");
        // Both inline fields filled give 2; clearing the second drops the score to 1, so an empty
        // field earns nothing.
        assertEquals(2, grade(test, 4));
        ((InlineEditText) question(test, 4).findViewWithTag("L1q5b")).setText("");
        assertEquals(1, grade(test, 4));

        // A fresh launch opens child 1 of group 0, whose question 1 holds the inline dropdowns.
        IeltsMainActivity main = launchApp();
        TestingActivity part2 = openTest(main, openList(main, R.id.btn_listening), 0, 1);
        TakingTestTest.start(part2, false);
        ((InlineDropdownList) question(part2, 1).findViewWithTag("L2q2a")).setText("white");
        ((InlineDropdownList) question(part2, 1).findViewWithTag("L2q2b")).setText("red");
        // Two dropdowns set for 1 point: only one of "white" and "red" is right.
        assertEquals(1, grade(part2, 1));
    }

    @Test
    public void theTestScoreIsAPercentageOfTheQuestionScoresCappedAt100() {
        BaseFragment fragment = TakingTestTest.fragment(test, 0);
        for (Question question : test.arrayListQuestion) {
            question.setUserScore(1);
        }
        // With every userScore at 1, the result is 58, which follows from the scores served for
        // this test. Raising question 6 to 9 pushes the total past the maximum, and the result is
        // capped at 100.
        assertEquals(58, fragment.SaveAnswerTest());
        model(test, 6).setUserScore(9);
        assertEquals(100, fragment.SaveAnswerTest());
        for (Question question : test.arrayListQuestion) {
            question.setScore(0);
        }
        // With every question worth 0, the result is 0 rather than an error or a stray percentage.
        assertEquals(0, fragment.SaveAnswerTest());
    }
}
