package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Stand-in for Flurry analytics: sends nothing anywhere, it writes sessions and events to the log
 * under the tag "Flurry".
 */
public class FlurryAgent {

    private static final String TAG = "Flurry";

    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start");
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end");
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        Log.i(TAG, "event " + eventId + ": " + parameters);
    }
}
