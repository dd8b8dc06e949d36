/*
 * Exercises the home screen and the screens it opens under Robolectric, and holds helpers the
 * camera tests reuse. launchHome resolves the launcher as Android does, pressHomeButton touches a
 * button and runs the main looper past its animation, and nextStarted pops the next activity
 * intent the app started; open builds that activity only after checking the intent names it.
 * Analytics hits are read back from the log under the tag "Tracker", where the tracker writes each
 * one.
 */
package com.calretia.bluecard.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.calretia.bluecard.R;
import com.calretia.bluecard.util.TrackerUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /** Starts the manifest's launcher activity, as Android does */
    static HomeActivity launchHome() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // open asserts the launch intent names HomeActivity, so a change of launcher in the
        // manifest fails here.
        return open(HomeActivity.class, launch);
    }

    static void touchDown(View view) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, at (0, 0) with equal down and event times; no up follows, so
        // only behaviour started on the down is exercised.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    static void idle(long millis) {
        // Advances the paused main looper's clock by the given time, running each task that falls
        // due, such as animation frames and delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Touches a home button, lets its animation end and returns the activity it started */
    static Intent pressHomeButton(HomeActivity home, int id) {
        touchDown(home.findViewById(id));
        // One second covers the button's animation, after which the activity start is expected.
        idle(1000);
        return nextStarted();
    }

    static Intent nextStarted() {
        // Works as a queue: each call returns the next intent started, and null once none are
        // left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> openController(Class<T> activityClass, Intent intent) {
        assertEquals(activityClass.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the returned activity is visible and laid out.
        return Robolectric.buildActivity(activityClass, intent).setup();
    }

    static <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        return openController(activityClass, intent).get();
    }

    static List<String> trackedHits() {
        List<String> hits = new ArrayList<String>();
        // The tracker logs each hit under this tag as the tracking id followed by the hit's
        // fields.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Tracker")) {
            hits.add(item.msg);
        }
        return hits;
    }

    @Test
    public void launcherShowsTheHomeMenuAndTracksIt() {
        HomeActivity home = launchHome();

        for (int id : new int[]{R.id.home_bluecarded_btn, R.id.home_watchad_btn, R.id.home_pepsimoji_btn,
                R.id.home_startcamera_btn, R.id.home_terms, R.id.home_privacy}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        // Fields print in key order with the current screen added, because the tracker copies each
        // hit into a TreeMap before logging.
        assertTrue(trackedHits().contains("UA-00000000-0 {screen=/main, type=screenview}"));
    }

    @Test
    public void bluecardOpensAndTogglesItsControls() {
        HomeActivity home = launchHome();
        touchDown(home.findViewById(R.id.home_bluecarded_btn));
        // while the first button animates, the others are locked
        touchDown(home.findViewById(R.id.home_watchad_btn));
        idle(1000);
        Intent intent = nextStarted();
        assertNull(nextStarted());

        String packageName = home.getPackageName();
        // Registers a 500 ms clip with no preparation delay for the whistle's resource URI, so the
        // shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + packageName + "/" + R.raw.whistle),
                new ShadowMediaPlayer.MediaInfo(500, 0));
        final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        // Collects each player created, which is how the test reaches the player the activity
        // makes.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        ActivityController<BluecardActivity> controller = openController(BluecardActivity.class, intent);
        BluecardActivity card = controller.get();
        View close = card.findViewById(R.id.bluecard_close_btn);
        View whistle = card.findViewById(R.id.bluecard_whistle_btn);
        View closeLabel = card.findViewById(R.id.bluecard_close_label);
        View whistleLabel = card.findViewById(R.id.bluecard_whistle_label);
        View background = card.findViewById(R.id.bluecard_main);

        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, whistle.getVisibility());
        // Each touch on the background flips both buttons and their labels between hidden and
        // shown.
        touchDown(background);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.VISIBLE, whistle.getVisibility());
        assertEquals(View.VISIBLE, closeLabel.getVisibility());
        assertEquals(View.VISIBLE, whistleLabel.getVisibility());
        touchDown(background);
        assertEquals(View.INVISIBLE, close.getVisibility());
        assertEquals(View.INVISIBLE, whistle.getVisibility());
        assertEquals(View.INVISIBLE, closeLabel.getVisibility());
        assertEquals(View.INVISIBLE, whistleLabel.getVisibility());

        whistle.performClick();
        assertTrue(players.get(0).isPlaying());
        close.performClick();
        assertTrue(card.isFinishing());
        // Pausing, stopping and destroying the activity must release its player, leaving the
        // shadow in END.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void watchAdAndEmojiKeyboardOpenTheBrowser() {
        HomeActivity home = launchHome();

        Intent ad = pressHomeButton(home, R.id.home_watchad_btn);
        assertEquals(Intent.ACTION_VIEW, ad.getAction());
        // Each button opens its URL, taken from string resources, through ACTION_VIEW.
        assertEquals(home.getString(R.string.url_pepsi_youtube), ad.getDataString());

        Intent keyboard = pressHomeButton(home, R.id.home_pepsimoji_btn);
        assertEquals(Intent.ACTION_VIEW, keyboard.getAction());
        assertEquals(home.getString(R.string.url_emojikeyboard), keyboard.getDataString());
    }

    @Test
    public void termsAndPrivacyShowTheirCopy() {
        HomeActivity home = launchHome();

        home.findViewById(R.id.home_terms).performClick();
        LegalActivity terms = open(LegalActivity.class, nextStarted());
        WebView termsView = (WebView) terms.findViewById(R.id.legal_copy);
        // The legal copy is loaded as HTML data from string resources, not from a URL.
        assertEquals(home.getString(R.string.legal_terms_and_conditions), shadowOf(termsView).getLastLoadDataWithBaseURL().data);
        assertEquals("text/html", shadowOf(termsView).getLastLoadDataWithBaseURL().mimeType);

        home.findViewById(R.id.home_privacy).performClick();
        LegalActivity privacy = open(LegalActivity.class, nextStarted());
        WebView privacyView = (WebView) privacy.findViewById(R.id.legal_copy);
        assertEquals(home.getString(R.string.legal_privacy_policy), shadowOf(privacyView).getLastLoadDataWithBaseURL().data);

        assertFalse(privacy.isFinishing());
        privacy.findViewById(R.id.legal_close_btn).performClick();
        assertTrue(privacy.isFinishing());
    }

    @Test
    public void screensAndEventsReachTheTracker() {
        HomeActivity home = launchHome();
        home.findViewById(R.id.home_privacy).performClick();
        // Arguments are category, action, label, then dimension values, which the hit reports as
        // dimension1 and dimension2.
        TrackerUtils.getInstance().trackEvent("/photo_reveal", "share", "label", "one", "two");

        List<String> hits = trackedHits();
        assertTrue(hits.contains("UA-00000000-0 {action=privacy, category=/main, screen=/main, type=event}"));
        // Screen stays /main for the manual event, since the tracker adds its current screen name
        // rather than the event's category.
        assertTrue(hits.contains("UA-00000000-0 {action=share, category=/photo_reveal, dimension1=one, dimension2=two, label=label, screen=/main, type=event}"));
    }
}
