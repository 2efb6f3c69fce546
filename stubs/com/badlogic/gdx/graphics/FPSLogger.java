package com.badlogic.gdx.graphics;

import android.util.Log;

/**
 * Stand-in for libGDX's frames-per-second logger: logs the frame rate once a second.
 */
public class FPSLogger {

    private long startTime = System.nanoTime();
    private int frames;

    public void log() {
        frames++;
        long now = System.nanoTime();
        if (now - startTime > 1_000_000_000L) {
            Log.i("FPSLogger", "fps: " + frames);
            frames = 0;
            startTime = now;
        }
    }
}
