/*
 * Renders one test as a row on the home screen and opens the test's answer history. The test and a
 * display type arrive in the fragment arguments. The type picks one of two row layouts, and the
 * row fills whichever title, level, summary, score and button views that layout contains. The
 * row's practice button and the dialog's practice button both start TestingActivity with the same
 * six string extras. The answer button opens a dialog that reads the stored answer sheets for the
 * test from the database helper and lays them out as a three-column table.
 */
package com.zallazo.ieltstesting.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.model.AnswerSheet;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;

public class TestItemFragment extends Fragment {
    Context context;
    IeltsMainActivity mainActivity;
    View view;
    /**
     * Stays null when the arguments carry no test; the row is then inflated but left unfilled.
     */
    private Test test = null;
    /**
     * Stays empty unless the arguments supply a type; any value other than recent selects the
     * next/previous row layout.
     */
    String type = "";
    /**
     * Pairs of tag and replacement, applied in order to the summary text. Every H1 to H4 heading
     * tag, in upper or lower case, becomes a bold tag, so a heading inside the test text shows as
     * bold inline text in the short summary rather than as a separate heading block.
     */
    String[][] replacements = {{"<H1>", "<b>"}, {"<H2>", "<b>"}, {"<H3>", "<b>"}, {"<H4>", "<b>"}, {"</H1>", "</b>"}, {"</H2>", "</b>"}, {"</H3>", "</b>"}, {"</H4>", "</b>"},
            {"<h1>", "<b>"}, {"<h2>", "<b>"}, {"<h3>", "<b>"}, {"<h4>", "<b>"}, {"</h1>", "</b>"}, {"</h2>", "</b>"}, {"</h3>", "</b>"}, {"</h4>", "</b>"}};
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The context is kept for the click handlers, which start activities with it.
        context = getActivity();
        // The cast requires the host to be IeltsMainActivity; any other host throws
        // ClassCastException here.
        mainActivity = (IeltsMainActivity) getActivity();

        //get info test gửi qua bundle
        Bundle mBundle = this.getArguments();
        if(mBundle != null){
            if(mBundle.containsKey("test")) {
                test = (Test) mBundle.getSerializable("test");
            }
            if(mBundle.containsKey("type")) {
                type = mBundle.getString("type");
            }
        }

        if(type.equals("recent")) {
            view = inflater.inflate(R.layout.row_home_recent, container, false);
        }else{
            view = inflater.inflate(R.layout.row_home_next_previous, container, false);
        }

        //Set control
        if(test!= null) {
            TextView t = null;
            // Title and level are used without null checks, so both row layouts must contain them.
            // Score and the buttons below are checked because only some layouts have those views.
            t = (TextView) view.findViewById(R.id.row_home_title);
            t.setText(test.getTestName());
            t = (TextView) view.findViewById(R.id.row_home_level);
            // The level is an int in the model and is shown with a prefix, for example level 5.
            t.setText("level " + test.getLevel());

            //set summary test
            t = (TextView) view.findViewById(R.id.row_home_summary);
            if (test.getTestText() != null && !test.getTestText().equals("")) {

                // This branch runs only for non-empty text; null or empty text hides the summary
                // view instead.
                String summary = test.getTestText();
                for (String[] replacement : replacements) {
                    summary =  summary.replace(replacement[0], replacement[1]);
                }
                // Keeps at most the first 100 characters after tag replacement and always appends
                // an ellipsis. A 40-character text shows as those 40 characters plus ..., and a
                // 300-character text shows as its first 100 characters plus ....
                String summayTmp = summary.substring(0, Math.min(100, summary.length())) + "...";
                // The text is parsed as HTML so the bold tags render as styling rather than as
                // literal text.
                t.setText(Html.fromHtml(summayTmp));
            } else {
                t.setVisibility(View.GONE);
            }

            //set score
            t = (TextView) view.findViewById(R.id.row_home_score);
            if (t != null) {
                // The score is shown as a whole percentage, so 75 becomes 75%.
                t.setText(test.getScore() + "%");
            }

            //set event practice again button
            TextView btnPracticeAgain = (TextView) view.findViewById(R.id.row_home_button);
            if (btnPracticeAgain != null) {
                btnPracticeAgain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The testing screen reads these keys, so they must stay identical to
                        // those in OpenAnswerSheet. The level travels as a string, so level 5 is
                        // passed as "5".
                        Bundle bundle = new Bundle();
                        bundle.putString("testId", test.getId());
                        bundle.putString("level", Integer.toString(test.getLevel()));
                        bundle.putString("testName", test.getTestName());
                        bundle.putString("testText", test.getTestText());
                        bundle.putString("audioUrl", test.getTestAudioUrl());
                        bundle.putString("testImageUrl", test.getTestImageUrl());
                        Intent newIntent = new Intent(context, TestingActivity.class);
                        newIntent.putExtras(bundle);
                        context.startActivity(newIntent);
                    }
                });
            }

            //set event answer button
            TextView btnAnswer = (TextView) view.findViewById(R.id.row_home_button_answer);
            if(btnAnswer != null) {
                btnAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Uses the test captured when the view was created; this listener is only
                        // attached when that test is non-null.
                        OpenAnswerSheet(test);
                    }
                });
            }
        }
        return  view;
    }

    /**
     * Builds and shows the answer-history dialog for the given test. The stored answer sheets are
     * fetched synchronously from the app's database helper before the dialog is created, so the
     * table reflects what was saved at the moment of the click.
     */
    public void OpenAnswerSheet(Test t) {
        ArrayList<AnswerSheet> listAnswerSheetPracticHistory = AppController.getInstance().getDBHelper().getAllAnswerSheetByTestId(t.getId());
        final Dialog dialog = new Dialog(getContext());
        // The title feature must be requested before setContentView; touching outside the dialog
        // closes it.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(R.layout.layout_answer_sheet);

        Button btnClose = (Button) dialog.findViewById(R.id.btnClose);
        Button btnPracticeAgain = (Button) dialog.findViewById(R.id.btnPracticeAgain);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing the dialog also frees the shared media player held by AppController, if
                // one exists.
                if(AppController.getInstance().getMediaPlayer() != null) {
                    AppController.getInstance().getMediaPlayer().release();
                    AppController.getInstance().releaseMediaPlayer();
                }
                dialog.dismiss();
            }
        });
        btnPracticeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("testId", t.getId());
                bundle.putString("level", Integer.toString(t.getLevel()));
                bundle.putString("testName", t.getTestName());
                bundle.putString("testText", t.getTestText());
                bundle.putString("audioUrl", t.getTestAudioUrl());
                bundle.putString("testImageUrl", t.getTestImageUrl());
                Intent newIntent = new Intent(context, TestingActivity.class);
                newIntent.putExtras(bundle);
                context.startActivity(newIntent);
                // The dialog is dismissed after the activity start is requested.
                dialog.dismiss();
            }
        });
        LinearLayout lnlAnswer = (LinearLayout) dialog.findViewById(R.id.lnlAnswer);

        // The table is only built when the layout has this container; otherwise the dialog still
        // shows with its two buttons.
        if (lnlAnswer != null) {
            TextView txt;
            TableLayout tablelayout = new TableLayout(getContext());
            TableRow.LayoutParams row_layout_params = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
            tablelayout.setLayoutParams(row_layout_params);
            tablelayout.setPadding(0, 0, 5, 0);


            TableRow row_header = new TableRow(getContext());
            row_header.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            // A weight sum of 3, with each cell at width 0 and weight 1, gives three equal
            // columns.
            row_header.setWeightSum(3);
            // This one params object is shared by every cell in both the header row and the
            // content rows.
            TableRow.LayoutParams layout_params = new TableRow.LayoutParams(0, TableRow.LayoutParams.MATCH_PARENT, 1);
            //Question current header
            txt = new TextView(getContext());
            txt.setBackgroundResource(R.drawable.table_border);
            txt.setLayoutParams(layout_params);
            txt.setPadding(5,5,5,5);
            txt.setTextIsSelectable(true);
            txt.setText("Question");
            txt.setTextSize(14);
            txt.setTypeface(null, Typeface.BOLD_ITALIC);
            row_header.addView(txt);

            //user score header
            txt = new TextView(getContext());
            txt.setBackgroundResource(R.drawable.table_border);
            txt.setLayoutParams(layout_params);
            txt.setPadding(5,5,5,5);
            txt.setTextIsSelectable(true);
            txt.setText("Your score");
            txt.setTextSize(14);
            txt.setTypeface(null, Typeface.BOLD_ITALIC);
            row_header.addView(txt);

            //Score
            txt = new TextView(getContext());
            txt.setBackgroundResource(R.drawable.table_border);
            txt.setLayoutParams(layout_params);
            txt.setPadding(5,5,5,5);
            txt.setTextIsSelectable(true);
            txt.setText("Question score");
            txt.setTextSize(14);
            txt.setTypeface(null, Typeface.BOLD_ITALIC);
            row_header.addView(txt);
            tablelayout.addView(row_header);


            // Adds one row per stored answer sheet; with no history, only the header row appears.
            for (int i=0; i<listAnswerSheetPracticHistory.size();i++) {
                AnswerSheet answerSheet = listAnswerSheetPracticHistory.get(i);
                TableRow row_content = new TableRow(getContext());
                row_content.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
                row_content.setWeightSum(3);
                //Question current
                txt = new TextView(getContext());
                txt.setBackgroundResource(R.drawable.table_border);
                txt.setLayoutParams(layout_params);
                txt.setPadding(5,5,5,5);
                txt.setTextIsSelectable(true);
                // The question label is taken by position: row i shows the i-th question of the
                // test beside the i-th answer sheet. The pairing therefore depends on the answer
                // sheets coming back in question order.
                txt.setText(t.getQuestions().get(i).getQuestionIndex());
                txt.setTextSize(12);
                txt.setTypeface(null, Typeface.BOLD);
                row_content.addView(txt);

                //User score
                txt = new TextView(getContext());
                txt.setBackgroundResource(R.drawable.table_border);
                txt.setLayoutParams(layout_params);
                txt.setPadding(5,5,5,5);
                txt.setTextIsSelectable(true);
                // Concatenating with an empty string turns the numeric score into text before it
                // is shown.
                txt.setText("" + answerSheet.getUserscore());
                txt.setTextSize(12);
                row_content.addView(txt);

                //Score
                txt = new TextView(getContext());
                txt.setBackgroundResource(R.drawable.table_border);
                txt.setLayoutParams(layout_params);
                txt.setPadding(5,5,5,5);
                txt.setTextIsSelectable(true);
                txt.setText("" + answerSheet.getScore());
                txt.setTextSize(12);
                row_content.addView(txt);

                tablelayout.addView(row_content);
            }
            lnlAnswer.addView(tablelayout);
        }
        dialog.show();
    }
}
