package com.badlogic.gdx.audio;

import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for a libGDX sound: playing is not heard, it keeps the volume it was played at.
 */
public class Sound {

    private float volume;
    private boolean disposed;

    public Sound(FileHandle file) {
        file.read();
    }

    public long play(float playVolume) {
        if (disposed) {
            throw new IllegalStateException("sound disposed");
        }
        volume = playVolume;
        // libGDX returns -1 on failure.
        return 1;
    }

    public float getVolume() {
        return volume;
    }

    public void dispose() {
        disposed = true;
    }
}
