// Stand-in for Google Analytics' Tracker: logs each hit with android.util.Log; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String TAG = "Analytics";

    private final int mConfigResId;
    private String mScreenName;

    Tracker(int configResId) {
        mConfigResId = configResId;
    }

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> hit) {
        Log.d(TAG, "tracker " + mConfigResId + ": " + hit.get(HitBuilders.HIT_TYPE) + " of screen " + mScreenName);
    }
}
