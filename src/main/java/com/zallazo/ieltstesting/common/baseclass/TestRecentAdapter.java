/*
 * ArrayAdapter that builds one row per Test, showing its name, level, an HTML preview of its text
 * and its score. Tapping a row starts TestingActivity with the test's id, name, text and audio
 * URL, plus the host activity's level, in the extras bundle. The Activity passed in must be an
 * IeltsMainActivity, since getView casts it to read that level.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.IeltsMainActivity;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;

public class TestRecentAdapter extends ArrayAdapter<Test> {
    private final Activity context;
    private final ArrayList<Test> tests;
    private IeltsMainActivity activity;

    public TestRecentAdapter(Activity context, ArrayList<Test> tests) {
        super(context, R.layout.row_home_recent, tests);
        this.context = context;
        this.tests = tests;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // Maps h1–h4 tags, in all-upper or all-lower case only, to bold before Html.fromHtml
        // renders them, so "<H2>Part 1</H2>" becomes "<b>Part 1</b>".
        final String[][] replaces = new String[][]{{"<H1>","<b>"},{"<H2>","<b>"},{"<H3>","<b>"},{"<H4>","<b>"},{"</H1>","</b>"},{"</H2>","</b>"},{"</H3>","</b>"},{"</H4>","</b>"},
                {"<h1>","<b>"},{"<h2>","<b>"},{"<h3>","<b>"},{"<h4>","<b>"},{"</h1>","</b>"},{"</h2>","</b>"},{"</h3>","</b>"},{"</h4>","</b>"}};
        activity = (IeltsMainActivity) context;
        final Test test = tests.get(position);
        LayoutInflater inflater = context.getLayoutInflater();
        final View rowView = inflater.inflate(R.layout.row_home_recent, parent, false);
        TextView txtTitle = rowView.findViewById(R.id.row_home_title);
        txtTitle.setText(test.getTestName());
        TextView txtLevel = rowView.findViewById(R.id.row_home_level);
        txtLevel.setText("level " + test.getLevel());
        TextView txtDesc = rowView.findViewById(R.id.row_home_summary);
        // A null or empty test text hides the summary view instead of showing a blank line.
        if (test.getTestText() == null || test.getTestText().equals("")) {
            txtDesc.setVisibility(View.GONE);
        }else{
            String replaceText = test.getTestText();
            for (String[] replace : replaces){
                replaceText = replaceText.replace(replace[0], replace[1]);
            }
            // The preview is the first 100 characters after tag replacement, counted in markup
            // rather than visible text. A 40-character text is shown whole.
            txtDesc.setText(Html.fromHtml(replaceText.substring(0, Math.min(100, replaceText.length()))));
        }
        TextView txtScore = rowView.findViewById(R.id.row_home_score);
        txtScore.setText(test.getScore() + "%");
        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test is looked up again at click time by the position captured when the row
                // was built.
                String testId = tests.get(position).getId();
                Bundle mbundle = new Bundle();
                mbundle.putString("testId", testId);
                // The level sent comes from the main activity's field, not from the test, whose
                // own level is only displayed in the row.
                mbundle.putString("level", activity.level);
                mbundle.putString("testName", tests.get(position).getTestName());
                mbundle.putString("testText", tests.get(position).getTestText());
                mbundle.putString("audioUrl", tests.get(position).getTestAudioUrl());
                Intent intent = new Intent(context, TestingActivity.class);
                intent.putExtras(mbundle);
                rowView.getContext().startActivity(intent);
            }
        });
        return rowView;
    }
}
