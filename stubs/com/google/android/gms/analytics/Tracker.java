package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

/**
 * Stand-in for a Google Analytics tracker: logs each hit.
 */
public class Tracker {

    public void send(Map<String, String> hit) {
        Log.i(GoogleAnalytics.TAG, "hit: " + hit);
    }
}
