package com.badlogic.gdx.b;

import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for libGDX music: play (a), dispose (b), stop (c), isPlaying (d), getVolume (e),
 * setVolume (a). Nothing is heard; the state and volume are kept.
 */
public class a_2 {

    private boolean playing;
    private boolean disposed;
    private float volume = 1f;

    public a_2(FileHandle file) {
        file.read();
    }

    public void a() {
        if (!disposed) {
            playing = true;
        }
    }

    public void b() {
        playing = false;
        disposed = true;
    }

    public void c() {
        playing = false;
    }

    public boolean d() {
        return playing;
    }

    public float e() {
        return volume;
    }

    public void a(float newVolume) {
        volume = Math.max(0f, Math.min(1f, newVolume));
    }
}
