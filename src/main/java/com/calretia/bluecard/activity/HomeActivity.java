/*
 * Builds the main menu. Four image buttons each play the same scale animation on touch and act
 * only when it ends, either by opening another activity or by opening a URL in the browser. Two
 * text links open LegalActivity with the terms or the privacy copy. The buttonsLocked flag is
 * shared by all four buttons, so touches are ignored while any button's animation runs and only
 * one navigation can be pending. Each action also reports an event to TrackerUtils under "/main",
 * which onCreate records as a screen view.
 */
package com.calretia.bluecard.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calretia.bluecard.R;
import com.calretia.bluecard.util.TrackerUtils;

/**
 * Home screen - main menu
 */
public class HomeActivity extends Activity {

    private static final String TAG = HomeActivity.class.getSimpleName();

    /**
     * True from a button's ACTION_DOWN until its animation ends; while it is set, touches on any
     * of the four image buttons start nothing.
     */
    private boolean buttonsLocked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        // Must follow setContentView, because the binding looks up views in the layout that call
        // inflates.
        bindHomescreenButtons();

        TrackerUtils.getInstance().trackScreenView("/main");
    }

    /**
     * Open a URL in the browser
     */
    private void openUrl(String url) {
        // Parses the string as it is and hands it to whichever app handles ACTION_VIEW for it,
        // usually a browser.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    private void startBlueCard() {

        TrackerUtils.getInstance().trackEvent("/main", "bluecard");

        //Open the overlay activity
        Intent thisIntent = new Intent(this, BluecardActivity.class);
        // Started from the application context rather than from this activity, which is why
        // FLAG_ACTIVITY_NEW_TASK is added; a non-activity context cannot start an activity without
        // it.
        getApplicationContext().startActivity(thisIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private void startCamera() {
        TrackerUtils.getInstance().trackEvent("/main", "share");

        //Open the camera activity
        Intent intent = new Intent(getApplicationContext(), CameraActivity.class);
        // Without this extra, CameraActivity adds no camera fragment and asks for no permissions.
        intent.putExtra(CameraActivity.KEY_START_CAMERA, true);
        startActivity(intent);
    }

    private void openTerms() {
        TrackerUtils.getInstance().trackEvent("/main", "terms");
        Intent intent = new Intent(getApplicationContext(), LegalActivity.class);
        // LegalActivity picks its HTML string by this id; terms and privacy share one screen and
        // differ only in this extra.
        intent.putExtra(LegalActivity.KEY_LEGAL_ID, LegalActivity.COPY_TERMS_AND_CONDITIONS);
        startActivity(intent);
    }

    private void openPrivacy() {
        TrackerUtils.getInstance().trackEvent("/main", "privacy");
        Intent intent = new Intent(getApplicationContext(), LegalActivity.class);
        intent.putExtra(LegalActivity.KEY_LEGAL_ID, LegalActivity.COPY_PRIVACY_POLICY);
        startActivity(intent);
    }

    /**
     * Bind views to objects in JAVA
     */
    private void bindHomescreenButtons() {

        //Navigation buttons
        final ImageButton btn_bluecarded = (ImageButton) findViewById(R.id.home_bluecarded_btn);
        final ImageButton btn_watchad = (ImageButton) findViewById(R.id.home_watchad_btn);
        final ImageButton btn_pepsimoji = (ImageButton) findViewById(R.id.home_pepsimoji_btn);
        final ImageButton btn_startcamera = (ImageButton) findViewById(R.id.home_startcamera_btn);


        //Legal items
        final TextView lnk_terms = (TextView) findViewById(R.id.home_terms);
        final TextView lnk_privacy = (TextView) findViewById(R.id.home_privacy);

        // Each button loads its own copy of the scale animation because the listener belongs to
        // the Animation object; if the buttons shared one, a single onAnimationEnd action would
        // run for all of them.
        final Animation bluecarded_anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        bluecarded_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Unlocked before navigating, so the menu accepts touches again when the user
                // comes back to it.
                buttonsLocked = false;
                startBlueCard();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final Animation watchad_anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        watchad_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // This button and the next one send their tracking event here in onAnimationEnd,
                // whereas the bluecarded and camera buttons send theirs inside startBlueCard and
                // startCamera.
                TrackerUtils.getInstance().trackEvent("/main", "watch_Ad");
                buttonsLocked = false;
                openUrl(getString(R.string.url_pepsi_youtube));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        final Animation pepsimoji_anim = AnimationUtils.loadAnimation(this, R.anim.scale);
        pepsimoji_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                TrackerUtils.getInstance().trackEvent("/main", "pepsimoji");
                buttonsLocked = false;
                openUrl(getString(R.string.url_emojikeyboard));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final Animation startcamera_anim = AnimationUtils.loadAnimation(this, R.anim.scale);

        startcamera_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                buttonsLocked = false;
                startCamera();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        //Bind Events

        btn_bluecarded.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Only the initial finger-down starts anything; moves and the release pass through
                // unchanged.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!buttonsLocked) {
                        buttonsLocked = true;
                        view.startAnimation(bluecarded_anim);
                    }

                }
                // Returning false leaves the event unconsumed, so the button keeps its normal
                // pressed-state handling; the action itself waits for the animation to end, not
                // for a click.
                return false;
            }
        });

        // Follows the same lock-then-animate pattern as the first button, using its own animation
        // instance.
        btn_watchad.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!buttonsLocked) {
                        buttonsLocked = true;
                        view.startAnimation(watchad_anim);
                    }
                }


                return false;
            }
        });

        btn_pepsimoji.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {


                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!buttonsLocked) {
                        buttonsLocked = true;
                        view.startAnimation(pepsimoji_anim);
                    }
                }


                return false;
            }
        });

        btn_startcamera.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {

                    if (!buttonsLocked) {
                        buttonsLocked = true;
                        view.startAnimation(startcamera_anim);
                    }
                }


                return false;
            }
        });

        // The legal links use plain clicks and ignore buttonsLocked, so they respond even while a
        // button animation is running.
        lnk_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTerms();
            }
        });

        lnk_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPrivacy();
            }
        });
    }
}
