package com.badlogic.gdx;

import android.util.Log;

/**
 * Stand-in for libGDX's application: its log (c).
 */
public class Application {

    public void log(String tag, String message) {
        Log.i(tag, message);
    }
}
