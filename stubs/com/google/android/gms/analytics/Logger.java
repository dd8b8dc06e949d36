/*
 * Stand-in for the Google Analytics logger: the level is accepted and ignored.
 */
package com.google.android.gms.analytics;

public class Logger {

    public void setLogLevel(int level) {
    }
}
