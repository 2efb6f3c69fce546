package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for libGDX music: play, stop, dispose and the volume. Nothing is heard; the state and
 * volume are kept.
 */
public class Music {

    private boolean playing;
    private boolean disposed;
    private float volume = 1f;

    public Music(FileHandle file) {
        file.read();
    }

    public void play() {
        if (!disposed) {
            playing = true;
        }
    }

    public void dispose() {
        playing = false;
        disposed = true;
    }

    public void stop() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float newVolume) {
        volume = Math.max(0f, Math.min(1f, newVolume));
    }
}
