/*
 * Builds the Android views for one test question from its model. SetQuestionView shows or hides
 * the description, image and audio panels, CreateQuestionLayout renders the question text, and
 * CreateAnswerLayout appends answer controls chosen by the question's type code. Question text is
 * split on "<br />" into segments: a segment that starts with a table tag becomes a TableLayout
 * built from regex matches of its rows and cells, and text holding "[END]" is broken into words,
 * with bracketed tokens turned into inline edit boxes or dropdowns. Answer controls write the
 * user's choices back into the shared Answer objects through listeners that match each control to
 * its Answer by id. Small helpers convert dp to pixels, read the display size, set margins and
 * escape text as HTML.
 */
package com.zallazo.ieltstesting.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.github.ybq.android.spinkit.style.ChasingDots;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.basecontrol.BaseCheckBox;
import com.zallazo.ieltstesting.common.basecontrol.BaseEditText;
import com.zallazo.ieltstesting.common.basecontrol.BaseRadioGroup;
import com.zallazo.ieltstesting.common.customcontrol.CustomCheckBox;
import com.zallazo.ieltstesting.common.customcontrol.CustomDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.CustomEditText;
import com.zallazo.ieltstesting.common.customcontrol.CustomRadioButton;
import com.zallazo.ieltstesting.common.customcontrol.InlineDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.InlineEditText;
import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.Question;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Has only static methods and constant patterns, so no state is kept between calls.
 */
public class LayoutUtil {

    private static final String TABLE_TAG_REGEX = "<table>(.+?)</table>";
    /**
     * The reluctant group captures the inner content of each row, so consecutive rows match
     * separately instead of as one span. getRowsValues compiles it case-insensitively.
     */
    private static final String TABLE_TR_TAG_REGEX = "<tr>(.*?)</tr>";
    /**
     * Compiled with no flags in getContentRowsValues, so only lowercase cell tags are found. For
     * example, "<td>a</td><td>b</td>" yields "a" and then "b".
     */
    private static final String TABLE_TD_TAG_REGEX = "<td>(.*?)</td>";
    private static final String TABLE_TH_TAG_REGEX = "<th>(.*?)</th>";


    /**
     * Appends one control per answer to view, which is cast to LinearLayout each time. Codes "0"
     * and "1" give a radio group, "2" gives checkboxes, "3" gives text boxes, and "4" and "5" give
     * dropdowns. Any other code adds nothing. State already saved on each Answer (is_Select or the
     * user's answer text) is copied into the new control, so a rebuilt page shows earlier choices.
     */
    static public void CreateAnswerLayout(final Question question, final View view) {
        switch (question.getQuestionType()) {
            case "0":
            case "1": {
                CustomRadioButton[] radioButtons = new CustomRadioButton[question.getAnswers().size()];
                BaseRadioGroup radioGroup = new BaseRadioGroup(view.getContext());
                radioGroup.setOrientation(LinearLayout.VERTICAL);
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    Answer answer = question.getAnswers().get(i);
                    radioButtons[i] = new CustomRadioButton(view.getContext());
                    // An answer with a non-empty image URL is shown as an image instead of its
                    // text; both null and "" fall back to the text.
                    if(answer.getImageUrl() != null && !"".equals(answer.getImageUrl()))
                        radioButtons[i].CreateView(answer.getImageUrl());
                    else
                        radioButtons[i].setText(answer.getAnswerText());
                    // The answer id stored on the control is what later maps a selection back to
                    // its Answer.
                    radioButtons[i].setCustomId(answer.getId());
                    if (answer.is_Select() == true)
                        radioButtons[i].setChecked(true);
                    // Buttons are added through the group's AddRadioButton with the question
                    // passed along, not with a plain addView.
                    radioGroup.AddRadioButton(question, radioButtons[i]);
                }
                ((LinearLayout) view).addView(radioGroup);
                break;
            }
            case "2": {
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    Answer answer = question.getAnswers().get(i);
                    CustomCheckBox checkBox = new CustomCheckBox(view.getContext());
                    checkBox.setCustomId(answer.getId());
                    if (answer.is_Select() == true)
                        checkBox.setChecked(true);
                    if(answer.getImageUrl() != null && !"".equals(answer.getImageUrl()))
                        checkBox.CreateView(answer.getImageUrl());
                    else
                        checkBox.setText(answer.getAnswerText());
                    // The listener goes on the inner checkbox that CustomCheckBox tags "checkbox",
                    // not on the wrapper, so a view with that tag must exist inside it.
                    BaseCheckBox baseCheckBox = (BaseCheckBox) checkBox.findViewWithTag("checkbox");
                    baseCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            BaseCheckBox baseCheckBox = (BaseCheckBox) compoundButton;
                            // Sets is_Select on every answer whose id equals the toggled box's id.
                            // Other answers are left untouched, so several boxes can be selected
                            // at once.
                            for (int i = 0; i < question.getAnswers().size(); i++) {
                                Answer _answer = question.getAnswers().get(i);
                                if (_answer.getId().equals(baseCheckBox.getCustomId())) {
                                    _answer.setIs_Select(isChecked);
                                }
                            }
                        }
                    });

                    ((LinearLayout) view).addView(checkBox);
                }
                break;
            }
            case "3": {
                // Collections.sort reorders the list that getAnswers returned in place, so the
                // boxes appear in CustomAnswerComparator order and later readers of that list see
                // it sorted.
                Collections.sort(question.getAnswers(), new CustomAnswerComparator());
                for (int i = 0; i < question.getAnswers().size(); i++) {
                    Answer answer = question.getAnswers().get(i);
                    CustomEditText textView = new CustomEditText(view.getContext());
                    textView.setHint(answer.getHint());
                    textView.setCustomId(answer.getId());
                    // The literal string "null" counts as a missing question text, like null and
                    // "", so such answers get the hint-only CreateView.
                    if (answer.getQuestionText() != null && !"".equals(answer.getQuestionText()) && !"null".equals(answer.getQuestionText()))
                        textView.CreateView(answer.getHint(),answer.getQuestionText());
                    else
                        textView.CreateView(answer.getHint());
                    // Text is read from and listened on the inner box tagged "textbox", not on the
                    // CustomEditText wrapper.
                    final BaseEditText baseEditText = (BaseEditText) textView.findViewWithTag("textbox");
                    if (answer.getUserAnswerText() != null)
                        baseEditText.setText(answer.getUserAnswerText());
                    baseEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                        public void onFocusChange(View v, boolean hasFocus) {
                            // The typed text reaches the model only when the box loses focus, so
                            // text in a box that still has focus is not yet stored. A null
                            // Editable is stored as "".
                            if (!hasFocus) {
                                final BaseEditText editText = (BaseEditText) v;
                                for (int i = 0; i < question.getAnswers().size(); i++) {
                                    Answer answer = question.getAnswers().get(i);
                                    if (editText.getCustomId().equals(answer.getId())) {
                                        answer.setUserAnswerText(editText.getText() != null ?
                                                editText.getText().toString() : "");
                                    }
                                }
                            }
                        }
                    });
                    ((LinearLayout) view).addView(textView);
                }
                break;
            }
            case "4": {
                // With shared answer values, each answer gets its own dropdown offering that same
                // list. Without them, the else branch builds the options from the answer texts.
                if(question.getAnswerValues() != null) {
                    ArrayList<String> values = question.getAnswerValues();
                    final List<Answer> _answers = question.getAnswers();
                    Collections.sort(_answers, new CustomAnswerComparator());
                    for (int i = 0; i < _answers.size(); i++) {
                        Answer _answer = _answers.get(i);
                        CustomDropdownList customDropdownList = new CustomDropdownList(view.getContext());

                        // Only null and "null" are treated as missing here; an empty question text
                        // still takes the three-argument CreateView.
                        if (_answer.getQuestionText() != null && !"null".equals(_answer.getQuestionText())) {
                            customDropdownList.CreateView(_answer.getHint(), values, _answer.getQuestionText());
                        } else {
                            customDropdownList.CreateView(_answer.getHint(), values);
                        }
                        customDropdownList.setCustomId(_answer.getId());
                        // The option list and the saved text are both passed, so the saved choice
                        // can be restored among these options.
                        if (_answer.getUserAnswerText() != null)
                            customDropdownList.SetSelectedItems(values, _answer.getUserAnswerText());
                        ((LinearLayout) view).addView(customDropdownList);
                    }
                }
                else
                {
                    // Every answer text is an option; answers with an order get a numbered dropdown
                    final ArrayList<String> listItem = new ArrayList<String>();
                    final ArrayList<Answer> replyAnswers = new ArrayList<Answer>();
                    for (int i = 0; i < question.getAnswers().size(); i++) {
                        Answer _answer = question.getAnswers().get(i);
                        if (_answer != null) {
                            listItem.add(_answer.getAnswerText());
                            if (_answer.getOrder() != 0) {
                                replyAnswers.add(_answer);
                            }
                        }
                    }
                    // Only answers with a nonzero order are sorted; listItem keeps the original
                    // answer order for the options.
                    Collections.sort(replyAnswers, new CustomAnswerComparator());
                    for (int i = 0; i < replyAnswers.size(); i++) {
                        Answer answer = replyAnswers.get(i);
                        CustomDropdownList dropdownList = new CustomDropdownList(view.getContext());
                        // Labels come from the position after sorting, not from the order value:
                        // three reply answers are labelled "(1)", "(2)" and "(3)".
                        int _index = i + 1;
                        dropdownList.CreateView("(" + _index + ")", listItem);
                        dropdownList.setCustomId(answer.getId());
                        if (answer.getUserAnswerText() != null)
                            dropdownList.SetSelectedItems(listItem, answer.getUserAnswerText());
                        ((LinearLayout) view).addView(dropdownList);
                    }
                }
                break;
            }
            case "5": {
                if(question.getAnswerValues() != null) {
                    ArrayList<String> values = question.getAnswerValues();
                    final List<Answer> _answers = question.getAnswers();
                    Collections.sort(_answers, new CustomAnswerComparator());
                    for (int i = 0; i < _answers.size(); i++) {
                        Answer _answer = _answers.get(i);
                        CustomDropdownList customDropdownList = new CustomDropdownList(view.getContext());
                        // This variant uses CreateViewChooseAnswerValues and passes no question
                        // text, unlike the matching type "4" branch.
                        customDropdownList.CreateViewChooseAnswerValues(_answer.getHint(), values);
                        customDropdownList.setCustomId(_answer.getId());
                        if (_answer.getUserAnswerText() != null)
                            customDropdownList.SetSelectedItems(values, _answer.getUserAnswerText());
                        ((LinearLayout) view).addView(customDropdownList);
                    }
                }
                else
                {
                    final List<Answer> _answers = question.getAnswers();
                    Collections.sort(_answers, new CustomAnswerComparator());
                    for (int i = 0; i < _answers.size(); i++) {
                        Answer _answer = _answers.get(i);
                        // Null entries are skipped here, but the comparator above still receives
                        // them during the sort.
                        if (_answer != null) {
                            // Without shared values, each Answer supplies its own option list
                            // through its getAnswers.
                            ArrayList<String> listItem = _answer.getAnswers();
                            CustomDropdownList dropdownList = new CustomDropdownList(view.getContext());
                            if (_answer.getQuestionText() != null && !"null".equals(_answer.getQuestionText())) {
                                dropdownList.CreateView(_answer.getHint(), listItem,_answer.getQuestionText());
                            } else {
                                dropdownList.CreateView(_answer.getHint(), listItem);
                            }
                            dropdownList.setCustomId(_answer.getId());
                            if (_answer.getUserAnswerText() != null)
                                dropdownList.SetSelectedItems(listItem, _answer.getUserAnswerText());
                            ((LinearLayout) view).addView(dropdownList);
                        }
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Picks one of three renderings. Text containing a table tag in any letter case is rebuilt
     * inside lnlQuestion as stacked text and tables. Otherwise, text containing "[END]" goes to
     * CreateQuestionLayoutInLineControl, and anything else is set as HTML on txtQuestionText. The
     * table test runs first, so table text that also has "[END]" takes the table path and gets
     * inline controls inside its cells.
     */
    static public void CreateQuestionLayout(final Question question, final View view) {
        final Context context = view.getContext();
        String _questionText = question.getQuestionText();
        TextView questionTextView = (TextView) view.findViewById(R.id.txtQuestionText);
        if (_questionText.toUpperCase().contains("<TABLE>")) {
            LinearLayout questionTextLinearLayout = (LinearLayout) view.findViewById(R.id.lnlQuestion);
            // Clearing old children first lets the question be rendered again without duplicated
            // content.
            questionTextLinearLayout.removeAllViews();
            LinearLayout linearLayout = new LinearLayout(view.getContext());
            LinearLayout.LayoutParams lnp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            linearLayout.setLayoutParams(lnp);
            linearLayout.setOrientation(LinearLayout.VERTICAL);

            // Only the exact "<br />" spelling splits segments; other line-break spellings stay
            // inside a segment.
            List<String> pListQuestionItem = new ArrayList<>(Arrays.asList(_questionText.split("<br />")));
            for (String _str : pListQuestionItem) {
                // Only CRLF pairs are removed. This lets a table written over several lines still
                // start with the tag after trim, and lets the row and cell patterns match, since
                // their "." does not cross line breaks.
                _str = _str.replaceAll("\r\n", "");
                // A segment with any text before its table tag is not treated as a table and is
                // shown as HTML text instead.
                if (_str.toUpperCase().trim().startsWith("<TABLE>")) {
                    TableLayout tableLayout = new TableLayout(context);
                    TableRow.LayoutParams tableRowParams = new TableRow.LayoutParams
                            (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

                    tableLayout.setLayoutParams(tableRowParams);
                    tableLayout.setPadding(0, 0, 5, 0);

                    // Rows are parsed from this segment, so each table shows only its own rows.
                    for (String csrStr : getRowsValues(_str)) {
                        TableRow tableRow = new TableRow(context);
                        TableRow.LayoutParams _params = new TableRow.LayoutParams
                                (TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
                        tableRow.setLayoutParams(_params);

                        final ArrayList<String> _rows = getContentRowsValues(csrStr);
                        // The weight sum equals the cell count, and each plain cell has zero width
                        // and weight 1, so a row of four cells gives each a quarter of the width.
                        tableRow.setWeightSum(_rows.size());
                        for (String _str1 : _rows) {
                            // The "[END]" test is on the whole question text, not on the cell, so
                            // when it is present every cell of every table uses the word-flow
                            // rendering.
                            if (_questionText.contains("[END]")) {
                                FlowLayout flowLayout = new FlowLayout(context);
                                flowLayout.setOrientation(LinearLayout.HORIZONTAL);

                                // The context is cast to TestingActivity, so this path expects the
                                // view to belong to that activity.
                                DisplayMetrics displayMetrics = LayoutUtil.getDisplayMetrics((TestingActivity) context);

                                // Words split on whitespace, so a blank must stand as a whole word
                                // such as "[3]". A token like "[3]." does not end with "]" and is
                                // shown as plain text.
                                List<String> _list = new ArrayList<>(Arrays.asList(_str1.split("\\s+")));
                                for (String _s : _list) {
                                    if (question.getQuestionType().equals("3")) {
                                        if (_s.startsWith("[") && _s.endsWith("]")) {
                                            final InlineEditText inlineEditText = new InlineEditText(context);
                                            for (Answer _answer : question.getAnswers()) {
                                                // The tag is overwritten on each match, so if
                                                // several answers match, the last one in the list
                                                // wins. If none matches, the tag stays unset.
                                                if (_answer.getHint().trim().equals(_s)) {
                                                    inlineEditText.setTag(_answer.getId());
                                                } else if (_answer.getQuestionText() != null && _answer.getQuestionText().trim().equals(_s)) {
                                                    inlineEditText.setTag(_answer.getId());
                                                }
                                            }
                                            // Brackets are stripped for display, so "[3]" appears
                                            // as "3" in the box.
                                            _s = _s.replace("[", "");
                                            _s = _s.replace("]", "");
                                            // The width is 100 dp converted to pixels, which is
                                            // 200 px at 320 dpi.
                                            inlineEditText.CreateView(_s, LayoutUtil.getDPI(100, displayMetrics), true);
                                            flowLayout.addView(inlineEditText);
                                        } else {
                                            TextView txtTemp = new TextView(context);
                                            txtTemp.setTextSize(CommonUtil.getUserSettings().getTextSize());
                                            // Each word is a separate TextView, so the trailing
                                            // space is what keeps words apart in the flow.
                                            txtTemp.setText(_s + " ");
                                            flowLayout.addView(txtTemp);
                                        }
                                    } else if(question.getQuestionType().equals("4") || question.getQuestionType().equals("5")){
                                        if(_s.startsWith("[") && _s.endsWith("]")) {
                                            final List<Answer> _answers = question.getAnswers();
                                            // The list is sorted again for every bracketed token.
                                            // A dropdown is added for each answer whose untrimmed
                                            // hint equals the token exactly, and question text is
                                            // not checked here, unlike the type "3" path.
                                            Collections.sort(_answers, new CustomAnswerComparator());
                                            for (int i = 0; i < _answers.size(); i++) {
                                                Answer _answer = _answers.get(i);
                                                if (_answer != null && _answer.getHint().equals(_s)) {
                                                    ArrayList<String> listItem = _answer.getAnswers();
                                                    final InlineDropdownList dropdownList = new InlineDropdownList(view.getContext());
                                                    dropdownList.setTag(_answer.getId());
                                                    dropdownList.CreateView(listItem);
                                                    flowLayout.addView(dropdownList);
                                                }
                                            }
                                        } else {
                                            TextView txtTemp = new TextView(context);
                                            txtTemp.setTextSize(CommonUtil.getUserSettings().getTextSize());
                                            txtTemp.setText(_s + " ");
                                            flowLayout.addView(txtTemp);
                                        }
                                    }
                                }
                                tableRow.addView(flowLayout);
                            } else {
                                TextView textView = new TextView(context);
                                textView.setBackgroundResource(R.drawable.table_border);
                                final TableRow.LayoutParams tableRowParams1 = new TableRow.LayoutParams
                                        (0, TableLayout.LayoutParams.MATCH_PARENT, 1);
                                textView.setLayoutParams(tableRowParams1);

                                textView.setPadding(5, 5, 5, 5);
                                textView.setTextIsSelectable(true);
                                // Cell content is raw HTML from between the cell tags, so inline
                                // markup inside a cell is rendered.
                                textView.setText(Html.fromHtml(_str1));
                                textView.setTextSize(CommonUtil.getUserSettings().getTextSize());
                                // Rows with four or more cells switch to a fixed text size of 10,
                                // replacing the user's size set just above.
                                if (_rows.size() >= 4) {
                                    textView.setTextSize(10);
                                }
                                tableRow.addView(textView);
                            }
                        }
                        tableLayout.addView(tableRow);
                    }
                    linearLayout.addView(tableLayout);
                } else {
                    TextView txtTemp = new TextView(context);
                    txtTemp.setTextSize(CommonUtil.getUserSettings().getTextSize());
                    txtTemp.setText(Html.fromHtml(_str));
                    linearLayout.addView(txtTemp);
                }
            }
            questionTextLinearLayout.addView(linearLayout);
        } else if (_questionText.contains("[END]")) {
            LayoutUtil.CreateQuestionLayoutInLineControl(view, question);
        } else {
            // Plain questions reuse the existing txtQuestionText view, and lnlQuestion is left as
            // it is.
            questionTextView.setText(Html.fromHtml(_questionText));
        }
    }

    /**
     * Renders segments that contain any answer hint as flowing words with inline controls, and
     * other segments as plain HTML text.
     */
    static public void CreateQuestionLayoutInLineControl(final View view, final Question question) {
        final Context context = view.getContext();
        String _questionText = question.getQuestionText();
        ArrayList<String> listAnswerHint = new ArrayList<String>();
        // Each answer's hint is collected, and every segment is later tested for containing one of
        // them.
        for (Answer _answer : question.getAnswers()) {
            listAnswerHint.add(_answer.getHint());
        }
        LinearLayout questionTextLinearLayout = (LinearLayout) view.findViewById(R.id.lnlQuestion);
        questionTextLinearLayout.removeAllViews();
        List<String> pListQuestionItem = new ArrayList<>(Arrays.asList(_questionText.split("<br />")));
        for (String _str : pListQuestionItem) {
            Boolean isExistLabel = false;
            // The test is a plain substring match, so a hint "[1]" also matches a segment that
            // contains "[10]".
            for (String contain : listAnswerHint) {
                if (_str.contains(contain))
                    isExistLabel = true;
            }
            if (isExistLabel) {
                // HTML is turned into plain text before splitting, so tags do not become words.
                // The table path instead splits raw cell HTML.
                _str = Html.fromHtml(_str).toString();
                FlowLayout flowLayout = new FlowLayout(context);
                flowLayout.setOrientation(LinearLayout.HORIZONTAL);

                DisplayMetrics displayMetrics = LayoutUtil.getDisplayMetrics((TestingActivity) context);

                List<String> _list = new ArrayList<>(Arrays.asList(_str.split("\\s+")));
                for (String _s : _list) {
                    if (question.getQuestionType().equals("3")) {
                        if (_s.startsWith("[") && _s.endsWith("]")) {
                            final InlineEditText inlineEditText = new InlineEditText(context);
                            for (Answer _answer : question.getAnswers()) {
                                if (_answer.getHint().trim().equals(_s)) {
                                    inlineEditText.setTag(_answer.getId());
                                } else if (_answer.getQuestionText() != null && _answer.getQuestionText().trim().equals(_s)) {
                                    inlineEditText.setTag(_answer.getId());
                                }
                            }
                            _s = _s.replace("[", "");
                            _s = _s.replace("]", "");
                            inlineEditText.CreateView(_s, LayoutUtil.getDPI(100, displayMetrics), true);
                            flowLayout.addView(inlineEditText);
                        } else {
                            TextView txtTemp = new TextView(context);
                            txtTemp.setTextSize(CommonUtil.getUserSettings().getTextSize());
                            txtTemp.setText(_s + " ");
                            flowLayout.addView(txtTemp);
                        }
                    } else if(question.getQuestionType().equals("4") || question.getQuestionType().equals("5")){
                        if(_s.startsWith("[") && _s.endsWith("]")) {
                            final List<Answer> _answers = question.getAnswers();
                            Collections.sort(_answers, new CustomAnswerComparator());
                            for (int i = 0; i < _answers.size(); i++) {
                                Answer _answer = _answers.get(i);
                                if (_answer != null && _answer.getHint().equals(_s)) {
                                    ArrayList<String> listItem = _answer.getAnswers();
                                    final InlineDropdownList dropdownList = new InlineDropdownList(view.getContext());
                                    dropdownList.setTag(_answer.getId());
                                    dropdownList.CreateView(listItem);
                                    flowLayout.addView(dropdownList);
                                }
                            }
                        } else {
                            TextView txtTemp = new TextView(context);
                            txtTemp.setTextSize(CommonUtil.getUserSettings().getTextSize());
                            txtTemp.setText(_s + " ");
                            flowLayout.addView(txtTemp);
                        }
                    }
                }
                questionTextLinearLayout.addView(flowLayout);
            } else {
                TextView textView = new TextView(context);
                textView.setTextSize(CommonUtil.getUserSettings().getTextSize());
                // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so these params work
                // in the LinearLayout parent: wrap content with weight 1.
                textView.setLayoutParams(new TableLayout.LayoutParams
                        (TableLayout.LayoutParams.WRAP_CONTENT,
                                TableLayout.LayoutParams.WRAP_CONTENT, 1));
                textView.setText(Html.fromHtml(_str));
                questionTextLinearLayout.addView(textView);
            }
        }
    }

    /**
     * Each optional area (description, image, audio) is filled only when its model field is
     * non-null and non-empty; otherwise its container is set GONE. Only the audio container is set
     * VISIBLE explicitly. The description and image containers keep whatever visibility they
     * already had when their content is present.
     */
    public static void SetQuestionView(final Question question, final View view) {

        LinearLayout linearLayoutQuestionImage = (LinearLayout) view.findViewById(R.id.lnlQuestionImage);
        LinearLayout linearLayoutQuestionDescription = (LinearLayout) view.findViewById(R.id.lnldescription);
        LinearLayout linearLayoutQuestionAudio = (LinearLayout) view.findViewById(R.id.lnlQuestionaudio);

        if (question.getDescription() != null && !"".equals(question.getDescription())) {
            TextView description = (TextView) view.findViewById(R.id.txtQuestionDesc);
            description.setTextSize(CommonUtil.getUserSettings().getTextSize());
            description.setText(Html.fromHtml(question.getDescription()));
        } else {
            linearLayoutQuestionDescription.setVisibility(View.GONE);
        }
        if (question.getImageUrl() != null && !"".equals(question.getImageUrl())) {

            ImageView imageView = (ImageView) view.findViewById(R.id.imageQuestion);
            // A white ChasingDots drawable is set on the ImageView as a placeholder, and the same
            // view is then handed to DownloadImageTask with the URL.
            ChasingDots drawable = new ChasingDots();
            drawable.setColor(Color.WHITE);
            imageView.setImageDrawable(drawable);
            DownloadImageTask task = new DownloadImageTask(imageView);
            task.execute(question.getImageUrl());

        } else {
            linearLayoutQuestionImage.setVisibility(View.GONE);
        }
        if (question.getAudioUrl() != null && !"".equals(question.getAudioUrl())) {
            linearLayoutQuestionAudio.setVisibility(View.VISIBLE);
        } else {

            linearLayoutQuestionAudio.setVisibility(View.GONE);
        }
    }

    /**
     * Converts dp to pixels using the 160 dpi baseline. For example, 100 dp at densityDpi 480
     * gives 300. Multiplying before dividing keeps precision, and the integer result is truncated.
     */
    static public int getDPI(int value, DisplayMetrics dm) {
        return (value * dm.densityDpi / 160);
    }

    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // The fresh DisplayMetrics is filled in place by the activity's default display.
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * Returns the default display's width in pixels as reported by Display.getSize.
     */
    public static int getDisplayWidth(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        return width;
    }


    /**
     * Returns the default display's height in pixels, read the same way as the width.
     */
    public static int getDisplayHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int height = size.y;
        return height;
    }

    /**
     * Collects the inner text of each row, in document order, and matches tag letters in any case.
     * MULTILINE only affects ^ and $, which the pattern does not use. Input with no rows gives an
     * empty list.
     */
    private static ArrayList<String> getRowsValues(String csrTableRows) {
        final ArrayList<String> listRow = new ArrayList<String>();
        final Pattern patternAnswer = Pattern.compile(TABLE_TR_TAG_REGEX, Pattern.MULTILINE | Pattern.CASE_INSENSITIVE);
        final Matcher matcherA = patternAnswer.matcher(csrTableRows);
        while (matcherA.find()) {
            listRow.add(matcherA.group(1));
        }
        return listRow;
    }

    /**
     * Collects cell contents in order. An empty cell gives "", which still counts toward the row's
     * weight sum.
     */
    private static ArrayList<String> getContentRowsValues(String rowContent) {
        final ArrayList<String> listRow = new ArrayList<String>();
        final Pattern patternAnswer = Pattern.compile(TABLE_TD_TAG_REGEX);
        final Matcher matcherA = patternAnswer.matcher(rowContent);
        while (matcherA.find()) {
            listRow.add(matcherA.group(1));
        }
        return listRow;
    }

    /**
     * Margins change only when the view's layout params already support margins. Otherwise,
     * including when the params are null, the call does nothing.
     */
    public static void setMargins (View v, int l, int t, int r, int b) {
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(l, t, r, b);
            // Editing the params object alone does not trigger a layout pass, so a relayout is
            // requested for the new margins to show.
            v.requestLayout();
        }
    }

    /**
     * Escapes text for HTML. For example, "a  <b" becomes "a&nbsp; &lt;b". An empty text gives "".
     */
    static public String escapeHtml(CharSequence text) {
        StringBuilder out = new StringBuilder();
        withinStyle(out, text, 0, text.length());
        return out.toString();
    }

    /**
     * Covers indexes from start up to but not including end. The loop index also advances inside
     * the body, to consume surrogate pairs and runs of spaces.
     */
    private static void withinStyle(StringBuilder out, CharSequence text,
                                    int start, int end) {
        for (int i = start; i < end; i++) {
            char c = text.charAt(i);

            if (c == '<') {
                out.append("&lt;");
            } else if (c == '>') {
                out.append("&gt;");
            } else if (c == '&') {
                out.append("&amp;");
            } else if (c >= 0xD800 && c <= 0xDFFF) {
                // A surrogate pair becomes one numeric entity; unpaired surrogates are dropped
                if (c < 0xDC00 && i + 1 < end) {
                    char d = text.charAt(i + 1);
                    if (d >= 0xDC00 && d <= 0xDFFF) {
                        i++;
                        // Subtraction binds tighter than the shift. For example, the pair D83D and
                        // DE00 gives 0x10000 + (0x3D << 10) + 0x200 = 0x1F600, written as
                        // "&#128512;".
                        int codepoint = 0x010000 + ((int) c - 0xD800 << 10)
                                + ((int) d - 0xDC00);
                        out.append("&#").append(codepoint).append(";");
                    }
                }
            } else if (c > 0x7E || c < ' ') {
                // Control characters below space and every character above '~', including DEL and
                // accented letters, become decimal entities; for example 'é' (233) becomes
                // "&#233;".
                out.append("&#").append((int) c).append(";");
            } else if (c == ' ') {
                // For n spaces, n-1 "&nbsp;" are written and then one plain space, so the
                // rendering keeps the spacing.
                while (i + 1 < end && text.charAt(i + 1) == ' ') {
                    out.append("&nbsp;");
                    i++;
                }
                out.append(' ');
            } else {
                out.append(c);
            }
        }
    }
}
