/*
 * Opening screen of a test. It writes the test's passage text into the host activity and hides the
 * action row and main audio panel until a question fragment shows them again. Pressing back
 * pauses, resets and releases the shared media player, then finishes the activity.
 */
package com.zallazo.ieltstesting.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zallazo.ieltstesting.R;
import com.zallazo.ieltstesting.common.baseclass.AppController;
import com.zallazo.ieltstesting.common.baseclass.URLImageParser;
import com.zallazo.ieltstesting.common.util.CommonUtil;

public class _StartFragment extends Fragment{
    String level;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_start, container, false);
        // These layouts belong to the activity, not this fragment's view, so changing their
        // visibility affects the whole testing screen.
        LinearLayout lnlAction = getActivity().findViewById(R.id.lnlaction);
        LinearLayout lnlQuestionMainAudio = getActivity().findViewById(R.id.lnlquestionmainaudio);
        LinearLayout lnlQuestionMainText = getActivity().findViewById(R.id.lnlquestionmaintext);

        Bundle bundle = getArguments();
        TextView txtTestText;

        if (bundle != null) {


            String testText = bundle.getString("testText");
            level = bundle.getString("level");
            txtTestText = getActivity().findViewById(R.id.txtTestText);

            if (txtTestText != null) {
                // The literal text "null" counts as no text, and then the passage panel is hidden
                // instead.
                if (testText != null && !testText.equals("null")) {
                    // The size comes from the user settings; URLImageParser serves as the image
                    // getter, so img tags in the HTML are loaded into this TextView.
                    txtTestText.setTextSize(CommonUtil.getUserSettings().getTextSize());

                    txtTestText.setText(Html.fromHtml(testText, new URLImageParser(txtTestText, getContext()), null));
                }
                else
                {
                    lnlQuestionMainText.setVisibility(View.INVISIBLE);
                }
            }
        }
        // INVISIBLE hides each panel but keeps its space in the layout.
        if(lnlAction!= null)
        lnlAction.setVisibility(View.INVISIBLE);
        if(lnlQuestionMainAudio!= null)
        lnlQuestionMainAudio.setVisibility(View.INVISIBLE);
        // A view gets key events only while it has focus, so without these two calls the back-key
        // listener would never fire.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if( keyCode == KeyEvent.KEYCODE_BACK ) {

                    // Any exception while stopping or releasing the player is swallowed, so finish
                    // still runs.
                    try {
                        if (AppController.getInstance().getMediaPlayer() != null) {
                            if (AppController.getInstance().getMediaPlayer().isPlaying()) {
                                AppController.getInstance().getMediaPlayer().pause();
                            }
                            AppController.getInstance().getMediaPlayer().reset();
                            AppController.getInstance().releaseMediaPlayer();

                        }
                    } catch (Exception ex) {

                    }
                    getActivity().finish();

                    // Returning true consumes the back key; any other key returns false and gets
                    // normal handling.
                    return true;
                } else {
                    return false;
                }
            }
        });

        return view;
    }

}
