package com.badlogic.gdx;

import android.util.Log;

/**
 * Stand-in for libGDX's application: its log.
 */
public class Application {

    public void log(String tag, String message) {
        // No log level check, unlike libGDX.
        Log.i(tag, message);
    }
}
