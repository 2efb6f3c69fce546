package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Google Analytics: sends nothing anywhere, it writes each session report and hit to
 * the log under the tag "GoogleAnalytics".
 */
public class GoogleAnalytics {

    static final String TAG = "GoogleAnalytics";
    private static final GoogleAnalytics INSTANCE = new GoogleAnalytics();

    public static GoogleAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public Tracker newTracker(int configResId) {
        return new Tracker();
    }

    public void reportActivityStart(Activity activity) {
        Log.i(TAG, "activity start: " + activity.getClass().getSimpleName());
    }

    public void reportActivityStop(Activity activity) {
        Log.i(TAG, "activity stop: " + activity.getClass().getSimpleName());
    }
}
