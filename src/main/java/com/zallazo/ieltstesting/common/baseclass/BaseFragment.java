/*
 * Grades and scores a test on screen. Each question in the host activity's question list is
 * checked against the controls drawn for it, and the check dispatches on the question-type string.
 * On submit the result becomes a percentage, which is saved to shared preferences and shown in a
 * dialog with a table of per-question scores, and the per-question rows are written to the
 * database. The same class runs a ten-minute countdown that is stored on the activity and shared
 * by its fragments. It also streams each question's audio while moving a progress bar, and shows
 * banner or interstitial ads from a provider chosen by remote config. The grading loops need the
 * children of the question list layout to line up index for index with the activity's question
 * list.
 */
package com.zallazo.ieltstesting.common.baseclass;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.activity.TestingActivity;
import com.zallazo.ieltstesting.common.basecontrol.BaseRadioGroup;
import com.zallazo.ieltstesting.common.customcontrol.CustomCheckBox;
import com.zallazo.ieltstesting.common.customcontrol.CustomDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.CustomEditText;
import com.zallazo.ieltstesting.common.customcontrol.CustomMediaPlayer;
import com.zallazo.ieltstesting.common.customcontrol.CustomRadioButton;
import com.zallazo.ieltstesting.common.customcontrol.InlineDropdownList;
import com.zallazo.ieltstesting.common.customcontrol.InlineEditText;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.database.DBHelper;
import com.zallazo.ieltstesting.fragments._ChoiceFragment;
import com.zallazo.ieltstesting.fragments._ChoiceMultiFragment;
import com.zallazo.ieltstesting.fragments._FillToTextBoxFragment;
import com.zallazo.ieltstesting.fragments._MappingFragment;
import com.zallazo.ieltstesting.fragments._MappingMultiFragment;
import com.zallazo.ieltstesting.fragments._TrueFalseFragment;
import com.zallazo.ieltstesting.model.Answer;
import com.zallazo.ieltstesting.model.AnswerSheet;
import com.zallazo.ieltstesting.model.Question;
import com.zallazo.ieltstesting.model.RemoteConfig;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppAd;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Base class for the question fragments. Subclasses that call OnPlay must assign seekbar first,
 * because the prepare and buffering callbacks write to it without a null check.
 */
public class BaseFragment extends Fragment {
    /**
     * Holds the player passed to the latest OnPlay call. The seek-bar runnable reads it and casts
     * it to CustomMediaPlayer, so only that subtype may be passed in.
     */
    public MediaPlayer mediaPlayer;
    public ProgressBar seekbar;
    public ImageButton btnPlay, btnPause ;
    public Button btnCheck;
    public Button btnSubmit;
    public Button btnClear;
    public Button btnView;
    public LinearLayout lnlaction;
    public LinearLayout lnlAnswer;
    public TextView txtQuestionIndex, txtDuration;
    /**
     * Becomes true on the first OnPlay call and nothing here sets it back, so every later OnPlay
     * call resumes the player instead of loading audio again.
     */
    private boolean isPlaying=false;
    /**
     * Both values are in milliseconds, as reported by the player: finalTime is the total duration
     * and timeElapsed is the playback position. They become the seek bar's maximum and progress.
     */
    private double timeElapsed = 0, finalTime = 0;
    /**
     * Runs the seek-bar updates. The Handler binds to the thread that constructs the fragment,
     * which is normally the main thread, so the posted updates can touch views.
     */
    private Handler durationHandler = new Handler();
    /**
     * The buffered amount converted into milliseconds of audio, so it uses the same scale as the
     * seek bar.
     */
    private int bufferingpercent;
    /**
     * Set in onCreateView. It gives access to the question list, the countdown, the current
     * position and the test id and name, all of which every fragment of the activity shares.
     */
    public TestingActivity mainActivity;
    Question currentQuestion ;
    DBHelper dbHelper;
    /**
     * Fetches the DBHelper from AppController on first use and caches it in this fragment.
     */
    public DBHelper getDbHelper() {
        if(dbHelper == null){
            dbHelper = AppController.getInstance().getDBHelper();
        }
       return dbHelper;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast throws ClassCastException unless the fragment is hosted by a TestingActivity.
        mainActivity = (TestingActivity)getActivity() ;
        if (mainActivity.isCountDown) {
            txtDuration = (TextView) getActivity().findViewById(R.id.txtDuration);
            // The timer lives on the activity, so it is created only once per activity. Later
            // fragments find it already set and reuse the running countdown.
            if (mainActivity.countDownTimer == null) {
                // 600000 ms with a 1000 ms interval is a ten-minute countdown that ticks once per
                // second.
                mainActivity.countDownTimer = new CountDownTimer(600000, 1000) {
                    public void onTick(long millisUntilFinished) {
                        // Formats the time as minutes within the hour and seconds within the
                        // minute. For example, 125000 ms gives 2 minutes and 125 − 120 = 5
                        // seconds, shown as 02:05.
                        String hms = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        txtDuration.setText(hms);
                    }
                    public void onFinish() {
                        txtDuration.setText("TIME'S UP!!");
                        // When the time runs out the whole test is graded and the score dialog
                        // opens, just as after a manual submit.
                        OnSubmit();
                    }
                }.start();
            }
        }
        // The buttons live in the activity's layout, so they have to be wired after getActivity()
        // is available. The method returns null and leaves building the view to subclasses.
        HandleAction() ;
        return  null;
    }

    /**
     * Binds the four action buttons and makes sure an interstitial is loading. Every fragment that
     * runs this replaces the listeners set by the previous fragment.
     */
    public void HandleAction (){
        btnCheck = (Button)getActivity().findViewById(R.id.btncheckanswer);
        btnView = (Button)getActivity().findViewById(R.id.btnview);
        btnSubmit = (Button)getActivity().findViewById(R.id.btnsubmit);
        btnClear = (Button)getActivity().findViewById(R.id.btnclear);

        // All four listeners act on every question in the list, not only on this fragment's own
        // question.
        btnCheck.setOnClickListener(buttonCheckAnswerListener);
        btnView.setOnClickListener(buttonViewAnswerListener);
        btnClear.setOnClickListener(buttonClearAnswerListener);
        btnSubmit.setOnClickListener(buttonSubmitListener);

        // An interstitial is created only when ads are not hidden, and a new one only when none
        // exists or the current one has not finished loading, so a loaded ad is kept for the View
        // button.
        if (!AppController.getInstance().getIsHideAds()) {
            if(mInterstitialAd==null || !mInterstitialAd.isLoaded()) {
                mInterstitialAd = new InterstitialAd(getActivity());
                mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_full_screen));
                requestNewInterstitial();
            }
        }

    }
    /**
     * Grades every question with isView true, so each selected or typed answer is marked right or
     * wrong on screen, and each question's user score is updated.
     */
    private View.OnClickListener buttonCheckAnswerListener = new View.OnClickListener() {
        public void onClick(View v) {
            LinearLayout lnllistquestion = (LinearLayout) getActivity().findViewById(R.id.lnllistquestion);
            for (int i = 0; i < lnllistquestion.getChildCount(); i++) {
                // Each child of the list must be a FrameLayout, and its first child must be a
                // LinearLayout. Any other layout throws ClassCastException here.
                FrameLayout mainQuestion = (FrameLayout) lnllistquestion.getChildAt(i);
                for (int j = 0; j < mainQuestion.getChildCount(); j++) {
                    // The search always starts from the frame's first child, so every pass of the
                    // inner loop finds the same tagged layout and grades the same question.
                    LinearLayout lnlGroupAnswer = (LinearLayout) (((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("answer"));
                    if (lnlGroupAnswer != null) {
                        Question q = mainActivity.arrayListQuestion.get(i) ;
                        // For questions whose text holds the [END] marker, the inline controls sit
                        // inside the view tagged "question", so that view is graded in place of
                        // the "answer" group. The "answer" tag still has to exist for the question
                        // to be reached at all.
                        if(q.getQuestionText().contains("[END]")) {
                            lnlGroupAnswer = (LinearLayout)(((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("question"));
                            CheckAnswer(q, lnlGroupAnswer, true);
                        }
                        else {
                            CheckAnswer(q, lnlGroupAnswer, true);
                        }

                    }
                }
            }
        }
    };

    /**
     * Fills in the correct answers for every question. After that it may show a full-screen ad,
     * from StartApp when remote config names it and otherwise from the loaded interstitial.
     */
    private View.OnClickListener buttonViewAnswerListener = new View.OnClickListener() {
        public void onClick(View v) {
            LinearLayout lnllistquestion = (LinearLayout) getActivity().findViewById(R.id.lnllistquestion);
            for (int i = 0; i < lnllistquestion.getChildCount(); i++) {
                FrameLayout mainQuestion = (FrameLayout) lnllistquestion.getChildAt(i);
                for (int j = 0; j < mainQuestion.getChildCount(); j++) {
                    LinearLayout lnlGroupAnswer = (LinearLayout) ((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("answer");
                    if (lnlGroupAnswer != null) {
                        Question q = mainActivity.arrayListQuestion.get(i) ;
                        if(q.getQuestionText().contains("[END]")) {
                            lnlGroupAnswer = (LinearLayout)(((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("question"));
                            ViewAnswer(q, lnlGroupAnswer, true);
                        }
                        else
                            ViewAnswer(q, lnlGroupAnswer, true);
                    }
                }
            }

            // Ads are shown only when CommonUtil reports support for them. An interstitial that
            // has not loaded yet is skipped without waiting.
            Boolean supportAds = CommonUtil.CheckIsSupportAds();
            if (RemoteConfig.getmInstance().getAdsType() != null
                    && RemoteConfig.getmInstance().getAdsType().toUpperCase().equals("STARTAPP")) {
                if (supportAds) {
                    StartAppAd.showAd(mainActivity);
                }
            } else {
                if (supportAds) {
                    if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                        mInterstitialAd.show();
                    }
                }
            }
        }
    };
    /**
     * Clears every question by calling ViewAnswer with isView false. That unchecks choices, blanks
     * text and dropdowns, and sets each user score back to 0.
     */
    private View.OnClickListener buttonClearAnswerListener = new View.OnClickListener() {
        public void onClick(View v) {
            LinearLayout lnllistquestion = (LinearLayout) getActivity().findViewById(R.id.lnllistquestion);
            for (int i = 0; i < lnllistquestion.getChildCount(); i++) {
                FrameLayout mainQuestion = (FrameLayout) lnllistquestion.getChildAt(i);
                for (int j = 0; j < mainQuestion.getChildCount(); j++) {
                    LinearLayout lnlGroupAnswer = (LinearLayout) (((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("answer"));
                    if (lnlGroupAnswer != null) {
                        Question q = mainActivity.arrayListQuestion.get(i) ;
                        if(q.getQuestionText().contains("[END]")) {
                            lnlGroupAnswer = (LinearLayout)(((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("question"));
                            ViewAnswer(q, lnlGroupAnswer, false);
                        }
                        else
                            ViewAnswer(q, lnlGroupAnswer, false);
                    }
                }
            }
        }
    };
    /**
     * Cancels the countdown before submitting, so the timer cannot call OnSubmit a second time
     * when it expires.
     */
    private View.OnClickListener buttonSubmitListener = new View.OnClickListener() {
        public void onClick(View v) {
            // A manual submit stops the countdown, so it does not submit the test again at expiry.
            if (mainActivity.countDownTimer != null) {
                mainActivity.countDownTimer.cancel();
            }
            OnSubmit();
        }
    };

    /**
     * Created in HandleAction and read by the View button. It stays null when ads are hidden.
     */
    public InterstitialAd mInterstitialAd;
    /**
     * Adds one banner to the given layout. The StartApp banner is chosen when remote config names
     * that provider; otherwise a mobile-ads banner is built, and both values of video give it the
     * same standard size and unit id.
     */
    public void GenerateAds(LinearLayout lnlAdmob,String video) {
        AdRequest adRequest;
        if (RemoteConfig.getmInstance().getAdsType() != null
                && RemoteConfig.getmInstance().getAdsType().toUpperCase().equals("STARTAPP")) {
            Banner startAppBanner = new Banner(getActivity());
            RelativeLayout.LayoutParams bannerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // These rules take effect only if the banner's parent is a RelativeLayout.
            bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            startAppBanner.setLayoutParams(bannerParameters);
            lnlAdmob.addView(startAppBanner);
        }
        else {
            mAdView = new AdView(getActivity());
            if(video.equals("SMALL")) {
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getString(R.string.admob_banner_home_footer));
            }
            else {
                mAdView.setAdSize(AdSize.BANNER);
                mAdView.setAdUnitId(getString(R.string.admob_banner_home_footer));
            }
            adRequest = new AdRequest.Builder().
                    addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build();
            // The view is attached before loadAd, so the banner appears in place as soon as the
            // request fills.
            lnlAdmob.addView(mAdView);
            mAdView.loadAd(adRequest);
        }

    }

    AdView mAdView ;

    /**
     * Starts loading the interstitial without showing it. It is shown later, and only if
     * isLoaded() reports it ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mInterstitialAd.loadAd(adRequest);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared player is stopped and released only when the activity is finishing, so
        // leaving the activity for a moment keeps audio state. A paused or finished player is
        // released too, and AppController lets go of it.
        if(AppController.getInstance().getMediaPlayer() != null && getActivity().isFinishing()) {
            try {
                if (AppController.getInstance().getMediaPlayer() != null &&  AppController.getInstance().getMediaPlayer().isPlaying()) {
                    AppController.getInstance().getMediaPlayer().stop();
                }
                AppController.getInstance().releaseMediaPlayer();
            } catch (Exception ex){}
        }
    }

    private Dialog dialog ;
    /**
     * Grades every question without marking the controls, works out and saves the percentage, and
     * builds the score dialog. The dialog's table lists each question's score, and the same rows
     * replace this test's answer sheets in the database.
     */
    public void OnSubmit() {
        try {
            // Pausing rather than stopping keeps the player prepared, so after Practice again the
            // audio can resume where it paused.
            if (AppController.getInstance().getMediaPlayer() != null && AppController.getInstance().getMediaPlayer().isPlaying()) {

                AppController.getInstance().getMediaPlayer().pause();
            }
        }catch (Exception ex){}

        try {
            // Each question is graded here with isView false, so on-screen marks are cleared and
            // only the user scores are updated. Any exception aborts the remaining grading but
            // still lets the dialog open.
            LinearLayout lnllistquestion = (LinearLayout) getActivity().findViewById(R.id.lnllistquestion);

            for (int i = 0; i < lnllistquestion.getChildCount(); i++) {
                FrameLayout mainQuestion = (FrameLayout) lnllistquestion.getChildAt(i);
                for (int j = 0; j < mainQuestion.getChildCount(); j++) {
                    LinearLayout lnlGroupAnswer = (LinearLayout) (((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("answer"));
                    if (lnlGroupAnswer != null) {
                        Question q = mainActivity.arrayListQuestion.get(i);
                        if (q.getQuestionText().contains("[END]")) {
                            lnlGroupAnswer = (LinearLayout) (((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("question"));

                            CheckAnswer(q, lnlGroupAnswer, false);
                        } else
                            CheckAnswer(q, lnlGroupAnswer, false);
                    }
                }
            }
        }
        catch (Exception ex){};
        // Reads the user scores set by the grading above, so it must run after that loop.
        Integer score = SaveAnswerTest();

        // The dialog is kept in a field because the button listeners below dismiss it.
        dialog = new Dialog(getContext(), android.R.style.Theme_Holo_Light_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog can be closed only through its two buttons.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.layout_score);
        Button btnDone = (Button) dialog.findViewById(R.id.btnDone);
        Button btnPracticeAgain = (Button) dialog.findViewById(R.id.btnPracticeAgain);
        TextView txtEndExamp = (TextView) dialog.findViewById(R.id.txtEndExamp);
        String htmlText = "You've completed the test, your score is: <b>" + score + "</b>";
        txtEndExamp.setText(Html.fromHtml(htmlText));
        ImageView imgface= (ImageView)dialog.findViewById(R.id.imgface);
        // A percentage of 51 or more shows the smiling face; exactly 50 counts as sad.
        if(score>50)
          imgface.setBackgroundResource(R.drawable.smile);
        else
            imgface.setBackgroundResource(R.drawable.sad);

        // Frees the shared player, then ends the test activity. The finish call is wrapped because
        // the activity may already be gone.
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppController.getInstance().getMediaPlayer() != null) {
                    AppController.getInstance().getMediaPlayer().release();
                    AppController.getInstance().releaseMediaPlayer();
                }
                dialog.dismiss();
                try {
                    mainActivity.finish();
                } catch (Exception ex){};
            }
        });

        // Runs every question's grading again with isView false, which clears the marks, then
        // closes the dialog. Unlike the other loops, this one passes the "answer" group even for
        // [END] questions.
        btnPracticeAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout lnllistquestion = (LinearLayout) getActivity().findViewById(R.id.lnllistquestion);

                for (int i = 0; i < lnllistquestion.getChildCount(); i++) {
                    FrameLayout mainQuestion = (FrameLayout) lnllistquestion.getChildAt(i);
                    for (int j = 0; j < mainQuestion.getChildCount(); j++) {
                        LinearLayout lnlGroupAnswer = (LinearLayout) ((LinearLayout) mainQuestion.getChildAt(0)).findViewWithTag("answer");
                        if (lnlGroupAnswer != null) {
                            Question q = mainActivity.arrayListQuestion.get(i);

                            CheckAnswer(q, lnlGroupAnswer, false);
                        }
                    }
                }
                dialog.dismiss();
                // cancel followed by start restarts the countdown from the full ten minutes, not
                // from the time that was left.
                if(mainActivity.countDownTimer!=null) {
                    mainActivity.countDownTimer.cancel();
                    mainActivity.countDownTimer.start();
                }

            }
        });

        // The per-question table is built only when the score layout contains this container.
        LinearLayout lnlAnswer = (LinearLayout) dialog.findViewById(R.id.lnlAnswer);
        if (lnlAnswer != null) {

            TableLayout tableLayout = new TableLayout(getContext());

            TableRow.LayoutParams tableParams =
                    new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT);
            tableLayout.setLayoutParams(tableParams);
            tableLayout.setPadding(0,0,5,0);
            TableRow tableRow = new TableRow(getContext());
            TableRow.LayoutParams tableRowParams =
                    new TableRow.LayoutParams(
                            TableRow.LayoutParams.MATCH_PARENT,
                            TableRow.LayoutParams.WRAP_CONTENT);

            // Apply the layout parameters to the table row
            tableRow.setLayoutParams(tableRowParams);
            // With a weight sum of 3 and weight 1 on each of the three cells, the columns split
            // the row width equally.
            tableRow.setWeightSum(3);
            // A width of 0 with weight 1 lets the weight alone decide column width. One params
            // object is shared by every cell of every row.
            TableRow.LayoutParams weightParams = new TableRow.LayoutParams(
                    0, TableRow.LayoutParams.MATCH_PARENT,1
            );
            // Create textViews


            TextView header1 = new TextView(getContext());
            header1.setBackgroundResource(R.drawable.table_border);
            header1.setLayoutParams(weightParams);
            header1.setPadding(5,5,5,5);
            header1.setTextIsSelectable(true);
            header1.setText("Question");
            header1.setTextSize(14);
            header1.setTypeface(null,Typeface.BOLD_ITALIC);
            tableRow.addView(header1);

            TextView header2 = new TextView(getContext());
            header2.setBackgroundResource(R.drawable.table_border);
            header2.setLayoutParams(weightParams);
            header2.setPadding(5,5,5,5);
            header2.setTextIsSelectable(true);
            header2.setText("Your score");
            header2.setTextSize(14);
            header2.setTypeface(null,Typeface.BOLD_ITALIC);
            tableRow.addView(header2);

            TextView header3 = new TextView(getContext());
            header3.setBackgroundResource(R.drawable.table_border);
            header3.setLayoutParams(weightParams);
            header3.setPadding(5,5,5,5);
            header3.setTextIsSelectable(true);
            header3.setText("Question score");
            header3.setTextSize(14);
            header3.setTypeface(null,Typeface.BOLD_ITALIC);
            tableRow.addView(header3);
            tableLayout.addView(tableRow);
            AnswerSheet as;

            try {
                // Old rows are deleted first, so each submit leaves only one set of answer sheets
                // per test id. A failed delete is ignored, and the inserts still run.
                getDbHelper().deleteAnswerSheets(mainActivity.testId);
            }
            catch (Exception ex){}

            // The table and the database get one row per question in list order, with the header
            // row above them.
            for (int i = 0; i < mainActivity.arrayListQuestion.size(); i++) {

                as = new AnswerSheet();
                as.setTestid(mainActivity.testId);
                as.setQuestionindex(mainActivity.arrayListQuestion.get(i).getQuestionIndex());
                as.setTestname(mainActivity.testName);
                as.setUserscore(mainActivity.arrayListQuestion.get(i).getUserScore());
                as.setScore(mainActivity.arrayListQuestion.get(i).getScore());
                // The list position is stored as the row's order, so the rows can be read back in
                // the order the questions were shown.
                as.setOrder(i);
                try {
                    // A failed insert is ignored. The table row is still added, so the dialog can
                    // show rows that were never saved.
                    getDbHelper().insertAnswerSheet(as);
                }
                catch (Exception ex){}

                tableRow = new TableRow(getContext());
                TableRow.LayoutParams tableRowParams1 =
                        new TableRow.LayoutParams(
                                TableRow.LayoutParams.MATCH_PARENT,
                                TableRow.LayoutParams.WRAP_CONTENT);
                tableRow.setLayoutParams(tableRowParams1);
                tableRow.setWeightSum(3);


                TextView tv = new TextView(getContext());
                tv.setBackgroundResource(R.drawable.table_border);
                tv.setLayoutParams(weightParams);
                tv.setPadding(5,5,5,5);
                tv.setTextIsSelectable(true);
                tv.setText(mainActivity.arrayListQuestion.get(i).getQuestionIndex());
                tv.setTextSize(12);
                tv.setTypeface(null,Typeface.BOLD);
                tableRow.addView(tv);

                TextView tv1 = new TextView(getContext());
                tv1.setBackgroundResource(R.drawable.table_border);
                tv1.setLayoutParams(weightParams);
                tv1.setPadding(5,5,5,5);
                tv1.setTextIsSelectable(true);
                tv1.setText(mainActivity.arrayListQuestion.get(i).getUserScore() + "");
                tv1.setTextSize(12);
                tableRow.addView(tv1);

                TextView tv2 = new TextView(getContext());
                tv2.setBackgroundResource(R.drawable.table_border);
                tv2.setLayoutParams(weightParams);
                tv2.setPadding(5,5,5,5);
                tv2.setTextIsSelectable(true);
                tv2.setText(mainActivity.arrayListQuestion.get(i).getScore() +"");
                tv2.setTextSize(12);
                tableRow.addView(tv2);

                tableLayout.addView(tableRow);
            }

            lnlAnswer.addView(tableLayout);
        }
        dialog.show();
    }
    /**
     * The first call shows a spinner, resets the player, and streams the current question's audio
     * asynchronously. When it is ready, playback starts and the seek bar begins updating. Every
     * later call only resumes the player.
     */
    public void OnPlay(final MediaPlayer mMediaPlayer) {
        mediaPlayer = mMediaPlayer;
        if (!isPlaying) {
            isPlaying = true;

            try {
                // Showing the spinner is attempted in its own try block, so a failure to show it
                // does not stop the audio from loading.
                final ProgressDialog progressDialog = new ProgressDialog(getActivity());
                try {
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setMessage("Loading.........");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();

                } catch (Exception ex) {

                }

                // This fragment sits in the frame whose id is its question's 1-based position.
                mainActivity.currentPosition = getId() - 1;
                // Every branch reads the same question at currentPosition, so q stays null only
                // when this fragment is none of the six listed types. That null makes
                // setDataSource throw a NullPointerException, which none of the catch clauses
                // below handles.
                Question q = null ;
                if(this instanceof _ChoiceFragment)
                     q = ((_ChoiceFragment)this).mainActivity.arrayListQuestion.get(((_ChoiceFragment)this).mainActivity.currentPosition) ;
                if(this instanceof _ChoiceMultiFragment)
                    q = ((_ChoiceMultiFragment)this).mainActivity.arrayListQuestion.get(((_ChoiceMultiFragment)this).mainActivity.currentPosition) ;
                if(this instanceof _FillToTextBoxFragment)
                    q = ((_FillToTextBoxFragment)this).mainActivity.arrayListQuestion.get(((_FillToTextBoxFragment)this).mainActivity.currentPosition) ;
                if(this instanceof _MappingFragment)
                    q = ((_MappingFragment)this).mainActivity.arrayListQuestion.get(((_MappingFragment)this).mainActivity.currentPosition) ;
                if(this instanceof _MappingMultiFragment)
                    q = ((_MappingMultiFragment)this).mainActivity.arrayListQuestion.get(((_MappingMultiFragment)this).mainActivity.currentPosition) ;
                if(this instanceof _TrueFalseFragment)
                    q = ((_TrueFalseFragment)this).mainActivity.arrayListQuestion.get(((_TrueFalseFragment)this).mainActivity.currentPosition) ;
                // reset returns the player to its idle state, which is required before a new data
                // source can be set.
                mediaPlayer.reset();
                mediaPlayer.setDataSource(q.getAudioUrl());

                // prepareAsync returns at once. The start and the seek-bar setup happen in the
                // prepared callback, on the handler's thread.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mediaPlayer.start();
                        if (progressDialog != null && progressDialog.isShowing())
                            progressDialog.dismiss();


                        // Reads the duration only after preparation, when the player can report
                        // it. The seek bar's range is set in milliseconds so that it matches
                        // getCurrentPosition.
                        finalTime = mediaPlayer.getDuration();
                        seekbar.setMax((int) finalTime);
                        timeElapsed = mediaPlayer.getCurrentPosition();
                        seekbar.setProgress((int) timeElapsed);
                        // Starts the 100 ms polling loop that keeps the seek bar in step with
                        // playback.
                        durationHandler.postDelayed(updateSeekBarTime, 100);
                    }
                });

                mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                    @Override
                    public void onBufferingUpdate(MediaPlayer mp, int percent) {
                        // Converts the buffered percentage into milliseconds of audio. For
                        // example, a 200000 ms track buffered to 25 percent gives 200000 × 0.25 =
                        // 50000.
                        bufferingpercent = (int) (mp.getDuration() * (percent / 100.0));
                        seekbar.setSecondaryProgress(bufferingpercent);
                    }
                });

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Resumes the player passed in on this call, which may differ from the one that was
            // first prepared.
            mediaPlayer.start();
        }
    }
    /**
     * Reposts itself every 100 ms until mediaPlayer is released, so a released player is never
     * queried.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            // Polling stops when the player is null or its tracked state is None. Nothing else
            // removes the runnable from the handler.
            if (mediaPlayer != null && ((CustomMediaPlayer) mediaPlayer).getMediaState() != CustomMediaPlayer.MediaState.None) {
                //get current position
                timeElapsed = mediaPlayer.getCurrentPosition();
                //set seekbar progress
                seekbar.setProgress((int) timeElapsed);

                //repeat again in 100 milliseconds
                durationHandler.postDelayed(this, 100);
            }
        }
    };

    /**
     * Stops the shared player held by AppController only while it is playing; a paused player is
     * left alone.
     */
    public void stop() {
        if (AppController.getInstance().getMediaPlayer() != null && AppController.getInstance().getMediaPlayer().isPlaying()) {
            AppController.getInstance().getMediaPlayer().stop();
        }
    }

    /**
     * Pauses the given player if it is playing. A null or already paused player is ignored.
     */
    public void pause(MediaPlayer mMediaPlayer) {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Routes grading by question type. Types "0" and "1" are both single choice, and "4" and "5"
     * are both mapping. Any other type leaves the user score unchanged.
     */
    public void CheckAnswer(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        String type = q.getQuestionType();
        switch (type) {
            case "0":
                CheckAnswerChooseOne(q, lnlGroupAnswer,isView);
                break;
            case "1":
                CheckAnswerChooseOne(q, lnlGroupAnswer,isView);
                break;
            case "2":
                CheckAnswerChooseMultiple(q, lnlGroupAnswer,isView);
                break;
            case "3":
                CheckAnswerFillToTextBox(q, lnlGroupAnswer,isView);
                break;
            case "4":
                CheckAnswerMapping(q, lnlGroupAnswer,isView);
                break;
            case "5":
                CheckAnswerMapping(q, lnlGroupAnswer,isView);
                break;
            default:
                break;
        }

    }

    /**
     * Marks the question right, with a user score of 1, only when something is selected and every
     * correct answer is among the selections; otherwise the score is 0. When nothing is selected,
     * no radio button matches and the user score keeps its previous value.
     */
    public void CheckAnswerChooseOne(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        Boolean isSelectCheck = false ;
        Boolean isCorrectSelect = false ;
        for (Answer a : q.getAnswers()) {
            if (a.is_Select()) {
                isSelectCheck = true ;
                break;
            }
        }

        // The loop breaks at the first correct answer left unselected. For example, with answers A
        // (correct) and B, selecting B stops the loop at A with the result false.
        if(isSelectCheck) {
            for (Answer a : q.getAnswers()) {
                if (a.is_Correct() && !a.is_Select()) {
                    isCorrectSelect = false ;
                    break;
                }
                else
                    isCorrectSelect = true ;
            }
        }

        // Only selected answers are marked on screen. The radio button to mark is found by
        // comparing its custom id with the answer id, across every radio group in the layout.
        for (Answer a : q.getAnswers()) {
            if (a.is_Select()) {
                String id = a.getId();
                for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                    BaseRadioGroup childGroup = (BaseRadioGroup) lnlGroupAnswer.getChildAt(i);
                    for (int j = 0; j < childGroup.getChildCount(); j++) {
                        CustomRadioButton rdoAnswer = (CustomRadioButton) childGroup.getChildAt(j);
                        if (rdoAnswer.getCustomId().equals(id)) {
                            if(!isCorrectSelect)
                            {
                                if(isView) {
                                    rdoAnswer.setCorrect(false);
                                }
                                q.setUserScore(0) ;
                            }
                            else
                            {
                                if(isView) {
                                    rdoAnswer.setCorrect(true);
                                }
                                q.setUserScore(1) ;
                            }
                        }
                    }
                }
            }
        }
    }
    /**
     * Awards one point for each correct answer that is selected, but only when the user did not
     * select more answers than there are correct ones. This stops anyone from scoring by ticking
     * every box.
     */
    public void CheckAnswerChooseMultiple(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        Boolean isCorrectAnswer = true;
        Boolean isSelectCheck = false ;
        int countSelect = 0 ;
        int countCorrect = 0 ;
        for (Answer a : q.getAnswers()) {
            if (a.is_Select()) {
                isSelectCheck = true ;
                break;
            }
        }

        if(isSelectCheck) {
            for (Answer a : q.getAnswers()) {
                if (a.is_Correct() && !a.is_Select()) {
                    isCorrectAnswer = false ;
                }
            }
        }
        else
            isCorrectAnswer = false ;

        // Counts both totals over every answer before scoring, because the over-selection rule
        // needs both.
        int iUserScore = 0 ;
        for (Answer a : q.getAnswers()) {
            if(a.is_Select())
                countSelect += 1 ;
            if(a.is_Correct())
                countCorrect += 1 ;
        }

        for (Answer a : q.getAnswers()) {
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                CustomCheckBox chkAnswer = (CustomCheckBox) lnlGroupAnswer.getChildAt(i);
                if (chkAnswer.getCustomId().equals(a.getId())) {
                    if (a.is_Correct() ) {
                        if (a.is_Select()) {

                            if(isView) {
                                chkAnswer.setCorrect(true);
                            }
                            // For example, with 3 correct answers, selecting all 3 plus 1 wrong
                            // gives 4 > 3 and a score of 0. Selecting 2 correct plus 1 wrong gives
                            // 3 ≤ 3 and a score of 2.
                            if(countSelect<=countCorrect)
                                iUserScore += 1 ;
                        }
                        else
                        {
                            if(isView) {
                                chkAnswer.setCorrect(false);
                            }
                            isCorrectAnswer = false ;
                        }
                    }
                    else
                    {
                        if(a.is_Select()) {
                            if(isView) {
                                chkAnswer.setCorrect(false);
                            }
                        }

                    }
                }
            }

        }

        // Always overwrites the user score, so a question with nothing selected scores 0.
        q.setUserScore(iUserScore);
    }

    /**
     * Awards one point for each blank whose text matches one of the comma-separated accepted
     * answers, ignoring case. Plain questions compare CustomEditText children by custom id; [END]
     * questions find InlineEditText controls by tag.
     */
    public void CheckAnswerFillToTextBox(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        Boolean isCorrectAnswer = true;
        int iUserScore = 0 ;
        if (!q.getQuestionText().contains("[END]")) {
            for (Answer a : q.getAnswers()) {
                String id = a.getId();
                for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                    // Every child of the answer group must be a CustomEditText; any other view
                    // throws ClassCastException.
                    CustomEditText txtAnswer = (CustomEditText) lnlGroupAnswer.getChildAt(i);
                    txtAnswer.clearFocus();
                    if (txtAnswer.getCustomId().equals(id)) {
                        if (txtAnswer.getText() != null) {
                            // Both sides are upper-cased and the stored answer is split on commas,
                            // so "colour,color" accepts "Color". Spaces around the commas are
                            // kept, so each alternative has to match exactly what is typed.
                            List<String> lstCorrect = new ArrayList<String>(Arrays.asList(a.getAnswerText().toUpperCase().split(",")));
                            if (!lstCorrect.contains(txtAnswer.getText().toString().toUpperCase())) {
                                if(isView) {
                                    txtAnswer.setCorrect(false);
                                }
                                isCorrectAnswer = false;
                            } else {
                                if(isView) {
                                    txtAnswer.setCorrect(true);
                                }
                                iUserScore += 1;
                            }
                        } else {
                            if(isView) {
                                txtAnswer.setCorrect(false);
                            }
                            isCorrectAnswer = false;
                        }
                    }
                }
            }
        }
        else
        {
            // Inline blanks are looked up by the answer id used as the view tag. Answers without
            // such a view are skipped and score nothing.
            for (Answer a : q.getAnswers()) {
                InlineEditText txtAnswer = (InlineEditText)lnlGroupAnswer.findViewWithTag(a.getId());
                if(txtAnswer!=null) {
                    if (txtAnswer.getText() != "") {
                        List<String> lstCorrect = new ArrayList<String>(Arrays.asList(a.getAnswerText().toUpperCase().split(",")));

                        if (!lstCorrect.contains(txtAnswer.getText().toUpperCase())) {
                            if(isView) {
                                txtAnswer.SetCorrect(false);
                            }
                            isCorrectAnswer = false;
                        }
                        else
                        {
                            if(isView) {
                                txtAnswer.SetCorrect(true);
                            }
                            iUserScore += 1;
                        }
                    }
                    else {
                        if(isView) {
                            txtAnswer.SetCorrect(false);

                        }
                        isCorrectAnswer = false;
                    }
                }
            }
        }
        q.setUserScore(iUserScore);
    }

    /**
     * Awards one point for each dropdown whose chosen text equals the stored answer text exactly,
     * with case counted. Plain questions read CustomDropdownList children; [END] questions find
     * InlineDropdownList controls by tag.
     */
    public void CheckAnswerMapping(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        Boolean isCorrectAnswer = true;
        int iUserScore = 0 ;
        if (!q.getQuestionText().contains("[END]")) {
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                CustomDropdownList ddlAnswer = (CustomDropdownList) lnlGroupAnswer.getChildAt(i);
                ddlAnswer.clearFocus();
                String txtSelectText = ddlAnswer.getText();

                for (Answer a : q.getAnswers()) {
                    if (a.getId().equals(ddlAnswer.getCustomId())) {
                        // txtSelectText is dereferenced here, so a dropdown with no text would
                        // throw NullPointerException when its id matches an answer.
                        if (txtSelectText.equals(a.getAnswerText())) {
                            if(isView) {
                                ddlAnswer.setCorrect(true);
                            }
                            iUserScore += 1;
                        } else {
                            if(isView) {
                                ddlAnswer.setCorrect(false);
                            }
                            isCorrectAnswer = false;
                        }
                    }
                }
            }
        }
        else {
            // An inline dropdown with no matching tag is skipped, so it neither scores nor gets
            // marked.
            for (Answer a : q.getAnswers()) {
                InlineDropdownList txtAnswer = (InlineDropdownList) lnlGroupAnswer.findViewWithTag(a.getId());
                if(txtAnswer!=null) {
                    if(a.getAnswerText().equals(txtAnswer.getText())) {
                        if(isView) {
                            txtAnswer.SetCorrect(true);
                        }
                        iUserScore += 1 ;

                    }
                    else {

                        if(isView) {
                            txtAnswer.SetCorrect(false);
                        }
                    }
                }
            }
        }

        q.setUserScore(iUserScore);

    }

    public void CheckAnswerMappingMultiple(Question q) {

    }

    /**
     * Copies what the user typed or picked into each answer's user text for fill-in (type "3") and
     * mapping (types "4" and "5") questions. Choice questions are left out because their state is
     * already held in the answers' selected flags.
     */
    public  void SaveAnswerQuestion() {
        LinearLayout lnllistquestion = (LinearLayout) getActivity().findViewById(R.id.lnllistquestion);
        for(int i=0;i<lnllistquestion.getChildCount();i++) {
            FrameLayout mainQuestion = (FrameLayout) lnllistquestion.getChildAt(i);
            for(int j=0;j<mainQuestion.getChildCount();j++) {
                LinearLayout lnlGroupAnswer = (LinearLayout) (((LinearLayout)mainQuestion.getChildAt(0)).findViewWithTag("answer"));
                if(lnlGroupAnswer != null) {
                    Question q = mainActivity.arrayListQuestion.get(i);
                    String type = q.getQuestionType();
                    if(type.equals("3")) {
                        SaveAnswerFillToTextBox(q, lnlGroupAnswer);
                    }
                    if(type.equals("4") || type.equals("5")) {
                        SaveAnswerMapping(q, lnlGroupAnswer);
                    }
                }
            }
        }

    }

    /**
     * Sums the maximum and user scores of all questions and converts them into a whole percentage,
     * truncated. For example, 30 of 40 gives 3000 / 40 = 75. It then stores that percentage for
     * this test.
     */
    public int SaveAnswerTest() {
        int iMaxScrore = 0 ;
        int iUserScore = 0 ;
        for (Question question : mainActivity.arrayListQuestion) {
                iMaxScrore += question.getScore();
                iUserScore += question.getUserScore();
        }
        int percentage =  0 ;
        // When the maximum is 0 the percentage stays 0, which also avoids a division by zero.
        if(iMaxScrore!=0)
            percentage = (int)((iUserScore* 100.0f)/iMaxScrore);
        // Caps the result at 100 when the user scores more than the maximum allows, for example 45
        // of 40.
        if(iUserScore > iMaxScrore && iMaxScrore!= 0)
            percentage = 100 ;
         SaveScore(mainActivity.testId, percentage);
        return percentage ;
    }

    /**
     * Keeps one percentage per test in a single preference string of id_score entries joined by
     * semicolons. An existing entry for this test is replaced and moved to the end. For example,
     * "A_40;B_70" saved with B and 90 becomes "A_40;B_90".
     */
    public void SaveScore(String testid,int score) {
        SharedPreferences sharedPref = getActivity().getSharedPreferences("ielts_score", Context.MODE_PRIVATE);
        String defaultValue = "";
        String  result = "" ;
        String strTestScore = sharedPref.getString(getString(R.string.ielts_score), defaultValue);
        // This branch rewrites the whole list. The else branch below handles the first save, when
        // there is nothing to merge.
        if(strTestScore!= "") {
            List<String> lstTestScore = new ArrayList<String>(Arrays.asList(strTestScore.split(";")));
            Boolean check = false;
            for(String s : lstTestScore) {
                String[] arr = s.split("_");
                // Entries that do not split into at least two parts on "_" are ignored when
                // looking for this test but are still written back unchanged.
                if(arr.length>=2) {
                    if(arr[0].equals(testid)) {
                        check = true ;
                    }
                }
            }

            if(!check) {
                lstTestScore.add(testid + "_" + score);
            }
            else {
                // After a match is removed and the new entry appended, the list size stays the
                // same. The appended entry is last, so a later match on it ends the loop.
                for (int i = 0; i < lstTestScore.size(); i++) {

                    String[] arr = lstTestScore.get(i).split("_");
                    if (arr.length >= 2) {
                        if (arr[0].equals(testid)) {
                            lstTestScore.remove(i);
                            lstTestScore.add(testid + "_" + score);
                        }
                    }
                }


            }
            for(String s : lstTestScore) {
                result += s +";" ;
            }

            // Drops the trailing separator added by the joining loop.
            if( result.endsWith(";")) {
                result = result.substring(0, result.length() - 1);
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.ielts_score), result);
            // commit writes the preferences synchronously on the calling thread.
            editor.commit();
        }
        else {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.ielts_score), testid +"_" + score);
            editor.commit();
        }

    }
    /**
     * Saves each dropdown's text into the answer whose id matches the dropdown's custom id.
     * Answers with no matching dropdown keep their previous user text.
     */
    public  void SaveAnswerMapping(Question q, LinearLayout lnlGroupAnswer) {
        for (Answer a : q.getAnswers()) {
            String id = a.getId();
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                CustomDropdownList ddlAnswer = (CustomDropdownList) lnlGroupAnswer.getChildAt(i);
                if (ddlAnswer != null) {
                    if (ddlAnswer.getCustomId().equals(id)) {
                        a.setUserAnswerText(ddlAnswer.getText());
                    }
                }
            }
        }
    }

    /**
     * Saves each text box's content into the answer with the matching custom id, and stores null
     * when the box has no text.
     */
    public  void SaveAnswerFillToTextBox(Question q, LinearLayout lnlGroupAnswer) {
        for (Answer a : q.getAnswers()) {
            String id = a.getId();
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                CustomEditText txtAnswer = (CustomEditText) lnlGroupAnswer.getChildAt(i);
                txtAnswer.clearFocus();
                if (txtAnswer != null) {
                    if (txtAnswer.getCustomId().equals(id)) {
                        if (txtAnswer.getText() != null) {
                            a.setUserAnswerText(txtAnswer.getText().toString());
                        } else {
                            a.setUserAnswerText(null);
                        }
                    }
                }
            }
        }
    }

    //Clear state
    public  void ClearState( Question q, LinearLayout lnlListGroupAnswer) {
        // Clears right and wrong marks before any grading or reveal, using the same type mapping
        // as CheckAnswer. Unknown types leave the controls untouched.
        String type = q.getQuestionType() ;
        switch (type) {
            case "0":
                ClearStateChooseOne(lnlListGroupAnswer);
                break;
            case "1":
                ClearStateChooseOne(lnlListGroupAnswer);
                break;
            case "2":
                ClearStateChooseMultiple(lnlListGroupAnswer);
                break;
            case "3":
                ClearStateFillToTextBox(q, lnlListGroupAnswer);
                break;
            case "4":
                ClearStateMapping(q, lnlListGroupAnswer);
                break;
            case "5":
                ClearStateMapping(q, lnlListGroupAnswer);
                break;
            default:
                break;
        }
    }
    /**
     * Clears every radio button inside every radio group of the layout. Each child of the layout
     * must be a BaseRadioGroup.
     */
    public  void ClearStateChooseOne(LinearLayout lnlListGroupAnswer) {
        for (int i = 0; i < lnlListGroupAnswer.getChildCount(); i++) {
            BaseRadioGroup rdo = (BaseRadioGroup) lnlListGroupAnswer.getChildAt(i);
            for(int j=0;j<rdo.getChildCount();j++) {
                CustomRadioButton rdoAnswer = (CustomRadioButton) rdo.getChildAt(j);
                if (rdoAnswer != null) {
                    rdoAnswer.ClearState();
                }
            }
        }
    }
    /**
     * Each child of the layout must be a CustomCheckBox.
     */
    public  void ClearStateChooseMultiple(LinearLayout lnlListGroupAnswer) {

        for (int i = 0; i < lnlListGroupAnswer.getChildCount(); i++) {
            CustomCheckBox chkAnswer = (CustomCheckBox) lnlListGroupAnswer.getChildAt(i);
            if (chkAnswer != null) {
                chkAnswer.ClearState();
            }
        }
    }
    /**
     * Clears both plain dropdown children and inline dropdowns found by answer-id tags, so one
     * call covers both layouts. A child of another type throws inside the try block, is skipped,
     * and the loop moves on.
     */
    public  void ClearStateMapping(Question q, LinearLayout lnlListGroupAnswer) {
        for (int i = 0; i < lnlListGroupAnswer.getChildCount(); i++) {
            try {
                CustomDropdownList ddlAnswer = (CustomDropdownList) lnlListGroupAnswer.getChildAt(i);
                if (ddlAnswer != null) {
                    ddlAnswer.ClearState();
                }
            }
            catch (Exception ex){}
        }

        // Inline dropdowns are found by the answer id used as the tag, so only answers that have
        // such a view are cleared.
        try {
            for (int i = 0; i < q.getAnswers().size(); i++) {
                InlineDropdownList txtAnswer = (InlineDropdownList)lnlListGroupAnswer.findViewWithTag(q.getAnswers().get(i).getId());
                if (txtAnswer != null) {
                    txtAnswer.ClearState();
                }
            }
        }
        catch (Exception ex){}
    }
    /**
     * Like ClearStateMapping, but for plain CustomEditText children and InlineEditText controls
     * found by tag. Exceptions from a mismatched child are swallowed for each child.
     */
    public  void ClearStateFillToTextBox(Question q,LinearLayout lnlListGroupAnswer) {
        for (int i = 0; i < lnlListGroupAnswer.getChildCount(); i++) {
            try {
                CustomEditText txtAnswer = (CustomEditText) lnlListGroupAnswer.getChildAt(i);
                if (txtAnswer != null) {
                    txtAnswer.ClearState();
                }
            }
            catch (Exception ex){}
        }
        try {
            for (int i = 0; i < q.getAnswers().size(); i++) {
                InlineEditText txtAnswer = (InlineEditText)lnlListGroupAnswer.findViewWithTag(q.getAnswers().get(i).getId());
                if (txtAnswer != null) {

                    txtAnswer.ClearState();
                }
            }
        }
        catch (Exception ex){}
    }

    /**
     * With isView true it fills in the correct answers. With false it blanks every control and
     * sets the user score to 0, which is how the Clear button works. Type routing matches
     * CheckAnswer.
     */
    public  void ViewAnswer(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        String type = q.getQuestionType();
        switch (type) {
            case "0":
                ViewAnswerChooseOne(q, lnlGroupAnswer,isView);
                break;
            case "1":
                ViewAnswerChooseOne(q, lnlGroupAnswer,isView);
                break;
            case "2":
                ViewAnswerChooseMultiple(q, lnlGroupAnswer,isView);
                break;
            case "3":
                ViewAnswerFillToTextBox(q, lnlGroupAnswer,isView);
                break;
            case "4":
                ViewAnswerMapping(q, lnlGroupAnswer,isView);
                break;
            case "5":
                ViewAnswerMapping(q, lnlGroupAnswer,isView);
                break;
            default:
                break;
        }

    }

    /**
     * With isView true, each correct answer's radio button is checked and the answer is flagged as
     * selected, so grading afterwards awards the point. With false, every matching button is
     * unchecked and every answer is flagged unselected.
     */
    public void ViewAnswerChooseOne(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        for (Answer a : q.getAnswers()) {
            String id = a.getId();
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                BaseRadioGroup childGroup = (BaseRadioGroup) lnlGroupAnswer.getChildAt(i);
                for (int j = 0; j < childGroup.getChildCount(); j++) {
                    CustomRadioButton rdoAnswer = (CustomRadioButton) childGroup.getChildAt(j);
                    if (rdoAnswer.getCustomId().equals(id)) {
                        if(isView) {
                                if (a.is_Correct()) {
                                    rdoAnswer.setChecked(true);
                                    a.setIs_Select(true);
                                }
                        }
                        else {
                            rdoAnswer.setChecked(false);
                            a.setIs_Select(false);
                        }
                    }
                }
            }
        }
        // Only the clearing path resets the score. Revealing leaves the score from the last
        // grading as it was.
        if(!isView) {
            q.setUserScore(0);
        }

    }
    /**
     * Same as the single-choice version, but for checkboxes that sit directly in the answer group.
     */
    public void ViewAnswerChooseMultiple(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        for (Answer a : q.getAnswers()) {
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                CustomCheckBox chkAnswer = (CustomCheckBox) lnlGroupAnswer.getChildAt(i);
                if (chkAnswer.getCustomId().equals(a.getId())) {
                    if(isView) {
                        if (a.is_Correct()) {
                            chkAnswer.setChecked(true);
                            a.setIs_Select(true);
                        }
                    }
                    else {
                        chkAnswer.setChecked(false);
                        a.setIs_Select(false);
                    }
                }

            }
        }
        if(!isView) {
            q.setUserScore(0);
        }
    }
    /**
     * Plain blanks get the raw stored answer text when revealed. Inline blanks get every accepted
     * alternative in bold, joined by "or".
     */
    public void ViewAnswerFillToTextBox(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        if (!q.getQuestionText().contains("[END]")) {
            for (Answer a : q.getAnswers()) {
                String id = a.getId();
                for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                    CustomEditText txtAnswer = (CustomEditText) lnlGroupAnswer.getChildAt(i);
                    txtAnswer.clearFocus();
                    if (txtAnswer.getCustomId().equals(id)) {
                        if (isView) {
                            txtAnswer.viewAnswerText(a.getAnswerText());
                        } else
                            txtAnswer.viewAnswerText("");
                    }
                }
            }
        } else {
            for (Answer a : q.getAnswers()) {
                InlineEditText txtAnswer = (InlineEditText) lnlGroupAnswer.findViewWithTag(a.getId());
                if (txtAnswer != null) {
                    // The view was found by this same tag, so this check passes whenever the tag
                    // equals the answer id.
                    if (a.getId().equals(txtAnswer.getTag())) {
                        if (isView) {
                            // For example, stored text "colour,color" becomes "<b>colour</b> or
                            // <b>color</b>". The last item gets no trailing "or".
                            List<String> lstCorrect = new ArrayList<String>(Arrays.asList(a.getAnswerText().split(",")));
                            String strCorrectText = "";
                            for (int i = 0; i < lstCorrect.size(); i++) {
                                if (i < lstCorrect.size() - 1)
                                    strCorrectText += "<b>" + lstCorrect.get(i) + "</b>" + " or ";
                                else
                                    strCorrectText += "<b>" + lstCorrect.get(i) + "</b>";
                            }

                            txtAnswer.viewAnswerText(strCorrectText);
                        } else {
                            txtAnswer.viewAnswerText("");
                        }
                    } else {
                        if (isView) {
                            txtAnswer.viewAnswerText("");
                        }
                    }
                }
            }
        }
        if(!isView) {
            q.setUserScore(0);
        }
    }
    /**
     * Reveals or blanks dropdown text. Plain dropdowns are matched by custom id, and inline ones
     * by the answer id used as the tag.
     */
    public void ViewAnswerMapping(Question q, LinearLayout lnlGroupAnswer,Boolean isView) {
        ClearState(q,lnlGroupAnswer);
        if (!q.getQuestionText().contains("[END]")) {
            for (int i = 0; i < lnlGroupAnswer.getChildCount(); i++) {
                CustomDropdownList ddlAnswer = (CustomDropdownList) lnlGroupAnswer.getChildAt(i);
                ddlAnswer.clearFocus();
                for (Answer a : q.getAnswers()) {
                    if (a.getId().equals(ddlAnswer.getCustomId())) {
                        if(isView)
                            ddlAnswer.setText(a.getAnswerText());
                        else
                            ddlAnswer.setText("");
                    }
                }
            }
        }
        else {
            for (Answer a : q.getAnswers()) {
                InlineDropdownList txtAnswer = (InlineDropdownList)lnlGroupAnswer.findViewWithTag(a.getId());
                if (txtAnswer != null) {
                    if (a.getId().equals(txtAnswer.getTag())) {
                        if (isView)
                            txtAnswer.setText(a.getAnswerText());
                        else
                            txtAnswer.setText("");
                    } else {
                        if (isView)
                            txtAnswer.setText("");
                    }
                }
            }
        }
        // Resetting the score on clear keeps the submit total from counting a question whose
        // answers were just wiped.
        if(!isView) {
            q.setUserScore(0);
        }
    }
}
