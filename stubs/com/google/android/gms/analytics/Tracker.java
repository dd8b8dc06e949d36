/*
 * Stand-in for the Google Analytics tracker: each hit sent is written to the log under the tag
 * "Tracker", with the tracking id and the current screen name. Settings that only the real
 * service acts on are accepted and ignored.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
    }

    public void enableAdvertisingIdCollection(boolean enable) {
    }

    public void enableAutoActivityTracking(boolean enable) {
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new TreeMap<String, String>(params);
        hit.put("screen", screenName);
        Log.i("Tracker", trackingId + " " + hit);
    }
}
