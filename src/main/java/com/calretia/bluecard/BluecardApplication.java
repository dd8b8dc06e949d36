/*
 * Application subclass that initialises the shared tracker singleton once, when the app process
 * starts.
 */
package com.calretia.bluecard;

import android.app.Application;

import com.calretia.bluecard.util.TrackerUtils;

public class BluecardApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        TrackerUtils.getInstance().init(this);
    }
}
