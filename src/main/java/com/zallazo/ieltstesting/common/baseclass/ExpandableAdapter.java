/*
 * Feeds an ExpandableListView from a list of MainTest groups. Group rows show the group name with
 * its total user score as a percentage, and child rows show each Test's name, level and score.
 * Both kinds of row share one built-in two-line layout through bindRow, which reuses a recycled
 * view when one is given. Each child row carries its own click listener, which packs the test's
 * id, level, name, text and audio URL into string extras and starts TestingActivity with them.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.model.MainTest;
import com.zallazo.ieltstesting.model.Test;

import java.util.ArrayList;

/**
 * Test groups (MainTest, with their average score) and their tests; tapping a test opens it in
 * TestingActivity.
 */
public class ExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * Kept by reference, not copied, so changes to the caller's list appear once the adapter is
     * notified.
     */
    private final ArrayList<MainTest> mainTests;
    private final Context context;

    public ExpandableAdapter(ArrayList<MainTest> mainTests, Context context) {
        this.mainTests = mainTests;
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return mainTests.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return mainTests.get(groupPosition).getTests().size();
    }

    @Override
    public MainTest getGroup(int groupPosition) {
        return mainTests.get(groupPosition);
    }

    @Override
    public Test getChild(int groupPosition, int childPosition) {
        return mainTests.get(groupPosition).getTests().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are just positions, and child ids repeat across groups (each group's first child is
        // 0), which is why hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        MainTest mainTest = getGroup(groupPosition);
        // Gives text such as "75%" for a total of 75.
        return bindRow(convertView, parent, mainTest.getName(), mainTest.getTotalUserScore() + "%");
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Test test = getChild(groupPosition, childPosition);
        // For a test at level 2 with score 40, the summary reads "level 2 - 40%".
        View row = bindRow(convertView, parent, test.getTestName(), "level " + test.getLevel() + " - " + test.getScore() + "%");
        // A new listener is set on every bind, so a recycled row opens the test it now shows, not
        // the one it showed before.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("testId", test.getId());
                // Every extra is a string, so the level int is sent in text form, e.g. "2".
                bundle.putString("level", Integer.toString(test.getLevel()));
                bundle.putString("testName", test.getTestName());
                bundle.putString("testText", test.getTestText());
                bundle.putString("audioUrl", test.getTestAudioUrl());
                Intent intent = new Intent(context, TestingActivity.class);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return row;
    }

    private View bindRow(View convertView, ViewGroup parent, String title, String summary) {
        // The layout supplies text1 and text2, which hold the title and the summary.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_2, parent, false);
        ((TextView) row.findViewById(android.R.id.text1)).setText(title);
        ((TextView) row.findViewById(android.R.id.text2)).setText(summary);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
