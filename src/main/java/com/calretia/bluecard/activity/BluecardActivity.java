/*
 * Shows a full-screen overlay where tapping the background shows or hides the close and whistle
 * buttons along with their labels. The close button goes back, and the whistle button plays a
 * bundled sound. onCreate binds the views, wires the listeners, creates the MediaPlayer and
 * records a screen view. onDestroy releases the player, and playWhistle checks for null before
 * using it. Each button press is sent to the tracker after its action runs.
 */
package com.calretia.bluecard.activity;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.calretia.bluecard.R;
import com.calretia.bluecard.util.TrackerUtils;

/**Bluecard overlay screen*/
public class BluecardActivity extends AppCompatActivity {

    private static final String TAG = BluecardActivity.class.getSimpleName();

    /**Player for the whistle sound effect */
    private MediaPlayer mPlayer;

    /**
     * Starts true, so the first background touch shows the controls; the listener flips it after
     * every touch it receives.
     */
    private boolean controlsHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluecard);

        //Bind views
        View background_view = findViewById(R.id.bluecard_main);
        final ImageButton btn_close = (ImageButton) findViewById(R.id.bluecard_close_btn);
        final ImageButton btn_whistle = (ImageButton) findViewById(R.id.bluecard_whistle_btn);
        final View lbl_close = findViewById(R.id.bluecard_close_label);
        final View lbl_whistle = findViewById(R.id.bluecard_whistle_label);

        //Bind events

        //Toggle the controls on tap
        background_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // All four views switch together, so the buttons and their labels are always shown
                // or hidden as a set.
                if(controlsHidden){
                    btn_close.setVisibility(View.VISIBLE);
                    btn_whistle.setVisibility(View.VISIBLE);
                    lbl_close.setVisibility(View.VISIBLE);
                    lbl_whistle.setVisibility(View.VISIBLE);
                }else{
                    btn_close.setVisibility(View.INVISIBLE);
                    btn_whistle.setVisibility(View.INVISIBLE);
                    lbl_close.setVisibility(View.INVISIBLE);
                    lbl_whistle.setVisibility(View.INVISIBLE);
                }

                controlsHidden = !controlsHidden;
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });

        //Dismiss activity on tap
        btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                TrackerUtils.getInstance().trackEvent("/blue", "exit");
            }
        });

        btn_whistle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playWhistle();
                TrackerUtils.getInstance().trackEvent("/blue", "whistle");
            }
        });

        //Create the MediaPlayer
        mPlayer = MediaPlayer.create(getApplicationContext(), R.raw.whistle);

        TrackerUtils.getInstance().trackScreenView("/blue");

    }

    @Override
    protected void onDestroy() {
        //Release the MediaPlayer
        if (mPlayer != null) {
            // Setting the field to null after release makes playWhistle skip a released player.
            mPlayer.release();
            mPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * Play whistle SFX
     */
    private void playWhistle() {
        // A tap during playback is ignored rather than restarting the sound; the null check also
        // covers a failed create.
        if (mPlayer != null && !mPlayer.isPlaying()) {
            mPlayer.start();
        }
    }
}
