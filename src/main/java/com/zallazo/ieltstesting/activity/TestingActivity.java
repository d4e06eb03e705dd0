/*
 * Runs one test screen. It reads the test's id, level, name, optional passage text and optional
 * audio URL from the launching intent, loads that test's questions from the database helper, sorts
 * them, and shows a start fragment before swapping in the question list. Audio uses a media player
 * held by the AppController singleton: OnPlay prepares or resumes it, and a Handler runnable
 * copies its position onto the seek bar every 100 ms while it plays. An interstitial ad may appear
 * before the questions load or before a first seek starts audio, and closeMode tells the ad's
 * close callback which flow to continue. Leaving takes two back presses within three seconds, and
 * the second press releases the shared player before finishing.
 */
package com.zallazo.ieltstesting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.URLImageParser;
import com.zallazo.ieltstesting.common.customcontrol.CustomMediaPlayer;
import com.zallazo.ieltstesting.common.util.CommonUtil;
import com.zallazo.ieltstesting.common.util.CustomQuestionComparator;
import com.zallazo.ieltstesting.common.util.LayoutUtil;
import com.zallazo.ieltstesting.fragments._ListQuestionFragment;
import com.zallazo.ieltstesting.fragments._StartFragment;
import com.zallazo.ieltstesting.model.Question;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The activity is also the click listener for any view registered with it; only a view whose id is
 * btnstartCountDown switches countdown mode on, and any other view starts without it.
 */
public class TestingActivity extends AppCompatActivity implements View.OnClickListener {
    //test id
    public String testId = "";
    public String testName = "";
    public String level = "";
    /**
     * Reset to 0 each time onStartLoadQuestion swaps in the question list.
     */
    public int currentPosition = 0;
    public Button btnScroll, btnZoom;
    public ImageButton btnPlay;
    /**
     * Stays null when the intent has no extras; onStartLoadQuestion treats null, the text "null"
     * and an empty string alike as no audio and hides the audio row.
     */
    public String audioUrl;
    public ProgressBar playProgressBar;
    public SeekBar seekBar;
    public CountDownTimer countDownTimer;
    public InterstitialAd mInterstitialAd;
    public ArrayList<Question> arrayListQuestion;
    /**
     * Set only by onClick for the countdown button and never cleared here; onStartLoadQuestion
     * reads it to show or hide the countdown row.
     */
    public Boolean isCountDown = false;
    Activity activity;
    LinearLayout lnlAction;
    private Toolbar toolBar;
    /**
     * Buffer
     */
    private int bufferingPercent;
    /**
     * Positions in milliseconds as the media player reports them; the seek bar's max and progress
     * use the same unit.
     */
    private double timeElapsed = 0, finalTime = 0;
    private String testText;
    private Handler durationHandler = new Handler();
    /**
     * True while the passage scroll view has its expanded height; it starts true and the scroll
     * listener flips it on each tap.
     */
    Boolean isExpand = true;
    /**
     * LOADQUESTION means closing the interstitial just requests the next ad; PLAYED means the ad
     * was shown from a seek, so closing it starts playback.
     */
    private String closeMode = "LOADQUESTION";
    /**
     * Double Back
     */
    private boolean exit = false;
    public View.OnClickListener play = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            OnPlay();
        }
    };
    /**
     * Pauses only when the shared player exists and is playing; otherwise a tap does nothing.
     */
    public View.OnClickListener pause = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            pause(AppController.getInstance().getMediaPlayer());
        }
    };
    public View.OnClickListener scroll = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Button btnScroll = (Button) v;
            ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
            //Change height
            LinearLayout.LayoutParams lp;
            DisplayMetrics dm = LayoutUtil.getDisplayMetrics((TestingActivity) context);
            // On the first tap isExpand is true, so the scroll view drops to height 0 and the
            // label changes; the next tap restores a height of 100 converted through
            // LayoutUtil.getDPI and shows "^".
            if (isExpand) {
                //Collapse
                lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.getDPI(0, dm));
                isExpand = false;
                btnScroll.setText((char) 709 + "");
            } else {
                //Expand
                lp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LayoutUtil.getDPI(100, dm));
                isExpand = true;
                btnScroll.setText("^");
            }

            scrollView.setLayoutParams(lp);

        }
    };
    public View.OnClickListener zoom = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A new dialog is built on every tap and kept in dialogTestText so the close button's
            // listener dismisses that same instance.
            dialogTestText = new Dialog(v.getContext(), android.R.style.Theme_Holo_Light_NoActionBar);
            dialogTestText.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Touching outside does not close it, leaving the close button in the layout as the
            // way out.
            dialogTestText.setCanceledOnTouchOutside(false);
            dialogTestText.setContentView(R.layout.layout_test_text);
            Button dialogButton = (Button) dialogTestText
                    .findViewById(R.id.btnClose);
            TextView txtTxt = (TextView) dialogTestText.findViewById(R.id.txtTestText);
            float textSize = CommonUtil.getUserSettings().getTextSize();
            txtTxt.setTextSize(textSize);
            // The passage is rendered as HTML, with URLImageParser supplying its images, at the
            // text size from the user settings.
            txtTxt.setText(Html.fromHtml(testText, new URLImageParser(txtTxt, context), null));

            // if button is clicked, close the custom dialog
            dialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogTestText.dismiss();
                }
            });

            dialogTestText.show();
        }
    };
    private Context context;
    private Dialog dialogTestText;
    /**
     * Progress is written in milliseconds, matching the seek bar max that onPrepared sets to the
     * duration.
     */
    private Runnable updateSeekBarTime = new Runnable() {
        public void run() {
            // The runnable only reposts itself while audio is playing, so pausing or stopping ends
            // the loop and each new prepare or resume must post it again.
            if (AppController.getInstance().getMediaPlayer() != null && AppController.getInstance().getMediaPlayer().isPlaying()) {
                //get current position
                timeElapsed = AppController.getInstance().getMediaPlayer().getCurrentPosition();
                //set seekbar progress
                seekBar.setProgress((int) timeElapsed);
                //repeat yourself that again in 100 miliseconds
                durationHandler.postDelayed(this, 100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        context = this;

        // Loading starts here, before any ad is needed; requestNewInterstitial skips it when ads
        // are hidden, leaving isLoaded false so later checks take the path without an ad.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_full_screen));
        requestNewInterstitial();
        setContentView(R.layout.activity_testing);
        ImageButton purchase = (ImageButton) findViewById(R.id.btnpurchase);
        // The purchase button may be absent from the layout, so it is wired only when found.
        if (purchase != null) {
            purchase.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppController.getInstance().launchPurchaseFlow(activity, "com.zallazo.ieltstesting.purchasedremoveads_all");
                }
            });
        }

        testName = getString(R.string.app_name);
        arrayListQuestion = new ArrayList<Question>();
        lnlAction = (LinearLayout) findViewById(R.id.lnlaction);

        Bundle extras = getIntent().getExtras();
        // Without extras, testId stays empty and testText and audioUrl stay null; with extras, any
        // missing key makes getString return null.
        if (extras != null) {
            testId = extras.getString("testId");
            level = extras.getString("level");
            testName = extras.getString("testName");
            if (extras.get("testText") != null) {
                testText = extras.getString("testText");
            }
            audioUrl = extras.getString("audioUrl");

        }
        setTitle(testName);

        toolBar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The toolbar's up arrow uses the same two-press exit as onBackPressed.
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (exit) {
                    try {
                        if (AppController.getInstance().getMediaPlayer() != null) {
                            if (AppController.getInstance().getMediaPlayer().isPlaying())
                                AppController.getInstance().getMediaPlayer().pause();
                            AppController.getInstance().getMediaPlayer().reset();
                            AppController.getInstance().releaseMediaPlayer();
                        }

                    } catch (Exception ex) {
                    }
                    finish();
                } else {
                    Toast.makeText(activity, "Press Back again to Exit.",
                            Toast.LENGTH_SHORT).show();
                    exit = true;
                    // After 3 * 1000 ms the flag clears, so a second press more than three seconds
                    // later shows the toast again instead of exiting.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            exit = false;
                        }
                    }, 3 * 1000);
                }
            }
        });
        //Setup seekbar
        //Progress bar
        playProgressBar = (ProgressBar) findViewById(R.id.playProgress);
        //Seekbar
        seekBar = (SeekBar) findViewById(R.id.seekBarMain);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags act here; the setProgress calls from updateSeekBarTime and
                // onPrepared pass fromUser false and are ignored.
                if (fromUser) {
                    if (AppController.getInstance().getMediaPlayer() == null) {
                        //Request ads
                        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                            // Marks the flow so onAdClosed starts playback once the user closes
                            // the ad, instead of requesting another ad.
                            closeMode = "PLAYED";
                            mInterstitialAd.show();
                        } else {
                            OnPlay(AppController.getInstance().getMediaPlayer());
                        }

                    }
                    // Progress is in milliseconds, so the dragged value goes straight to seekTo;
                    // dragging to 30000 seeks to the 30-second mark.
                    if (AppController.getInstance().getMediaPlayer() != null) {
                        AppController.getInstance().getMediaPlayer().seekTo(progress);
                        seekBar.setProgress(progress);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        //Load resource
        btnPlay = (ImageButton) findViewById(R.id.btnplaymain);
        btnScroll = (Button) findViewById(R.id.btnScroll);
        btnZoom = (Button) findViewById(R.id.btnZoom);
        btnPlay.setOnClickListener(this.play);
        btnScroll.setOnClickListener(this.scroll);
        btnZoom.setOnClickListener(this.zoom);


        // Replaces the empty list created above with the questions stored for this test id.
        arrayListQuestion = AppController.getInstance().getDBHelper().getAllQuestionsByTestId(testId);
        //Sort by created time
        Collections.sort(arrayListQuestion, new CustomQuestionComparator());

        Bundle args = new Bundle();
        args.putString("testText", testText);
        args.putString("level", level);
        // The start fragment receives the passage text and level; commitAllowingStateLoss commits
        // even after state is saved, so this transaction can be lost if the activity is restored.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        _StartFragment fragment = new _StartFragment();
        fragment.setArguments(args);
        fragmentTransaction.replace(R.id.content, fragment);
        // Although added to the back stack, it is not popped by the back key, because
        // onBackPressed never calls super.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();

        // Attached after the first load request; every close either continues into playback or
        // asks for a fresh ad.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                //Check flow
                if (closeMode.equals("PLAYED")) {
                    closeMode = "LOADQUESTION";
                    OnPlay();
                } else {
                    requestNewInterstitial();
                }
            }
        });


    }


    @Override
    public void onBackPressed() {

        // The player is paused before reset and release, and any exception from it is swallowed so
        // finish still runs.
        if (exit) {
            try {
                if (AppController.getInstance().getMediaPlayer() != null) {
                    if (AppController.getInstance().getMediaPlayer().isPlaying())
                        AppController.getInstance().getMediaPlayer().pause();
                    AppController.getInstance().getMediaPlayer().reset();
                    AppController.getInstance().releaseMediaPlayer();
                }

            } catch (Exception ex) {
            }
            finish(); // finish activity
        } else {
            Toast.makeText(this, "Press Back again to Exit.",
                    Toast.LENGTH_SHORT).show();
            exit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exit = false;

                }
            }, 3 * 1000);

        }

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btnstartCountDown) {
            isCountDown = true;
        }

        //Show ads
        if (CommonUtil.CheckIsSupportAds() && mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            onStartLoadQuestion();
            mInterstitialAd.show();
        } else {
            onStartLoadQuestion();
        }

    }

    /**
     * Does nothing when ads are hidden, so no interstitial ever becomes loaded in that case.
     */
    private void requestNewInterstitial() {
        if (!AppController.getInstance().getIsHideAds()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mInterstitialAd.loadAd(adRequest);
        }

    }

    /**
     * Lays out the test screen around the question list: hides the start panel, shows the
     * countdown row only in countdown mode, shows the audio and text rows only for usable values,
     * loads the banner, then swaps in _ListQuestionFragment.
     */
    public void onStartLoadQuestion() {

        LinearLayout lnlStart = (LinearLayout) findViewById(R.id.lnlStart);
        if (lnlStart != null) {
            lnlStart.setVisibility(View.INVISIBLE);
        }
        FragmentTransaction ft = getSupportFragmentManager()
                .beginTransaction();
        Bundle args = new Bundle();
        currentPosition = 0;
        LinearLayout lnlCountDown = (LinearLayout) findViewById(R.id.lnlCountDown);
        if (!isCountDown) {
            lnlCountDown.setVisibility(View.GONE);
        } else {
            lnlCountDown.setVisibility(View.VISIBLE);
        }
        LinearLayout lnlquestionmainaudio = (LinearLayout) findViewById(R.id.lnlquestionmainaudio);
        // A value of null, the literal text "null" or an empty string all count as no audio.
        if (audioUrl != null && !audioUrl.equals("null") && !audioUrl.equals("")) {
            lnlquestionmainaudio.setVisibility(View.VISIBLE);
        } else {
            lnlquestionmainaudio.setVisibility(View.GONE);
        }
        // The banner code is wrapped so any failure there cannot stop the fragment swap below;
        // with ads hidden the banner view is removed from the layout.
        try {
            if (CommonUtil.CheckIsSupportAds()) {
                AdView mAdView = (AdView) findViewById(R.id.adView);
                if (!AppController.getInstance().getIsHideAds()) {
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    mAdView.loadAd(adRequest);

                } else {
                    mAdView.setVisibility(View.GONE);
                }

            }
        } catch (Exception ex) {

        }
        LinearLayout lnlquestionmaintext = (LinearLayout) findViewById(R.id.lnlquestionmaintext);
        if (testText != null && !testText.equals("null") && !testText.equals("")) {
            lnlquestionmaintext.setVisibility(View.VISIBLE);
        } else {
            lnlquestionmaintext.setVisibility(View.GONE);
        }
        // Unlike the start fragment, the list fragment gets only the level, not the passage text.
        args.putString("level", level);
        _ListQuestionFragment fragment = new _ListQuestionFragment();
        fragment.setArguments(args);
        ft.replace(R.id.content, fragment);
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    /**
     * On playing sound file
     */
    public void OnPlay() {
        // Works as a play/pause toggle on the custom player's state: from Pause it resumes in
        // place and restarts the seek bar loop, from any other state except Play it prepares the
        // source from scratch, and from Play it pauses and shows the play icon.
        if (AppController.getInstance().getMediaPlayer().getMediaState() != CustomMediaPlayer.MediaState.Play) {
            try {
                if (AppController.getInstance().getMediaPlayer().getMediaState() == CustomMediaPlayer.MediaState.Pause) {
                    AppController.getInstance().getMediaPlayer().start();
                    btnPlay.setImageResource(R.drawable.pause);
                    durationHandler.postDelayed(updateSeekBarTime, 100);
                } else {
                    OnPlay(AppController.getInstance().getMediaPlayer());
                }

            } catch (Exception ex) {
                // Any failure while resuming falls back to a full prepare of the source.
                OnPlay(AppController.getInstance().getMediaPlayer());
            }

        } else {
            btnPlay.setImageResource(R.drawable.play);
            if (AppController.getInstance().getMediaPlayer() != null && AppController.getInstance().getMediaPlayer().isPlaying()) {
                AppController.getInstance().getMediaPlayer().pause();


            }

        }
    }

    /**
     * Loads audioUrl into the shared player asynchronously; start, the seek bar range and the
     * update loop are all set up in the prepared callback.
     */
    public void OnPlay(CustomMediaPlayer mediaPlayer) {
        try {
            try {
                // The spinner shows and the button stays disabled until onPrepared, so a second
                // tap cannot start another prepare while this one is pending.
                playProgressBar.setVisibility(View.VISIBLE);
                btnPlay.setEnabled(false);
            } catch (Exception ex) {

            }


            try {

                // An absent or idle player is released before the new source is set; one that is
                // playing is kept.
                if (AppController.getInstance().getMediaPlayer() == null || !AppController.getInstance().getMediaPlayer().isPlaying()) {
                    AppController.getInstance().releaseMediaPlayer();
                }
            } catch (Exception ex) {

            }


            AppController.getInstance().getMediaPlayer().setDataSource(audioUrl);
            // prepareAsync returns at once; playback begins only in the prepared callback below.
            AppController.getInstance().getMediaPlayer().prepareAsync();
            AppController.getInstance().getMediaPlayer().setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    AppController.getInstance().getMediaPlayer().start();
                    playProgressBar.setVisibility(View.INVISIBLE);
                    btnPlay.setEnabled(true);
                    btnPlay.setImageResource(R.drawable.pause);

                    //set time
                    finalTime = AppController.getInstance().getMediaPlayer().getDuration();

                    // The seek bar range becomes the duration in milliseconds; a three-minute file
                    // gives a max of 180000.
                    seekBar.setMax((int) finalTime);

                    timeElapsed = AppController.getInstance().getMediaPlayer().getCurrentPosition();
                    //set seekbar progress
                    seekBar.setProgress((int) timeElapsed);

                    //repeat yourself that again in 100 miliseconds
                    durationHandler.postDelayed(updateSeekBarTime, 100);
                }
            });

            AppController.getInstance().getMediaPlayer().setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    // Buffer percent becomes a position on the same millisecond scale: with a
                    // duration of 200000 and percent 45, the ratio is 0.45 and the secondary
                    // progress is 90000.
                    double ratio = percent / 100.0;
                    bufferingPercent = (int) (mp.getDuration() * ratio);
                    seekBar.setSecondaryProgress(bufferingPercent);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            onPlayFailed();
        } catch (IOException e) {
            e.printStackTrace();
            onPlayFailed();
        }
    }

    // A source that cannot be loaded gives the play button back, so the user can try again.
    private void onPlayFailed() {
        // Hides the spinner that OnPlay showed while preparing; the player itself is left as it
        // is.
        playProgressBar.setVisibility(View.INVISIBLE);
        btnPlay.setEnabled(true);
    }

    /***
     * Perform stop audio file
     */
    public void stop() {
        // Stops only a player that exists and is currently playing; otherwise the call does
        // nothing.
        if (AppController.getInstance().getMediaPlayer() != null && AppController.getInstance().getMediaPlayer().isPlaying()) {
            AppController.getInstance().getMediaPlayer().stop();
        }
    }

    /***
     * Perform pause audio file
     *
     * @param mediaPlayer
     */
    public void pause(MediaPlayer mediaPlayer) {
        // Takes the player as a parameter, so it can pause any MediaPlayer; a null or idle one is
        // left alone.
        if (mediaPlayer != null && mediaPlayer.isPlaying())
            mediaPlayer.pause();
    }


}
