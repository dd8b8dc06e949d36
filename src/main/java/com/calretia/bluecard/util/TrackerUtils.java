/*
 * Wraps one Google Analytics tracker held in static fields and sends screen views and events
 * through it. init has to run first; before it the tracking methods see a null tracker and
 * silently send nothing.
 */
package com.calretia.bluecard.util;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TrackerUtils {
	private static final String TAG = TrackerUtils.class.getSimpleName();

	private static final String GOOGLE_UA_ID = "UA-00000000-0";

	private static final TrackerUtils trackerUtils = new TrackerUtils();

	private static Context context;

	public static GoogleAnalytics analytics;
	public static Tracker tracker;

	public static TrackerUtils getInstance() {
		return trackerUtils;
	}

	public void init(Context context) {
		Log.d(TAG, "init");

		// The context stays in a static field for the life of the process.
		TrackerUtils.context = context;

		analytics = GoogleAnalytics.getInstance(context);
		analytics.getLogger().setLogLevel(0);

		// Dispatch hits to Google Analytics every 30 minutes
		analytics.setLocalDispatchPeriod(1800);

		// Every later hit from this class goes through this one tracker.
		tracker = analytics.newTracker(GOOGLE_UA_ID);

		// Exception handler
		tracker.enableExceptionReporting(true);

		// Advertising ID collection
		tracker.enableAdvertisingIdCollection(true);

		// With automatic activity tracking off, screens are recorded only through trackScreenView.
		tracker.enableAutoActivityTracking(false);
	}

	public void trackScreenView(String screen) {
		if (tracker != null) {
			Log.d(TAG, "trackScreenView [" + screen + "]");

			// The screen name stays set on the tracker, so later hits also carry it until another
			// screen is set.
			tracker.setScreenName(screen);
			tracker.send(new HitBuilders.ScreenViewBuilder().build());
		}
	}

	public void trackEvent(String category, String action) {
		if (tracker != null) {
			Log.d(TAG, "trackEvent [" + category + "] [" + action + "]");

			tracker.send(new HitBuilders.EventBuilder().setCategory(category)
					.setAction(action).build());
		}
	}

    public void trackEvent(String category, String action, String label, String custom1, String custom2) {
        if (tracker != null) {
            Log.d(TAG, "trackEvent [" + category + "] [" + action + "]");

            // The log line omits the label and custom values, which are sent as the event label
            // and custom dimensions 1 and 2.
            tracker.send(new HitBuilders.EventBuilder().setCategory(category)
                    .setAction(action).setLabel(label).setCustomDimension(1, custom1).setCustomDimension(2, custom2).build());
        }
    }
}
