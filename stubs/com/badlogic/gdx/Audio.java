package com.badlogic.gdx;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for libGDX's audio: new sounds and music from files. Nothing is heard; they keep their
 * state and volume.
 */
public class Audio {

    public Sound newSound(FileHandle file) {
        return new Sound(file);
    }

    public Music newMusic(FileHandle file) {
        return new Music(file);
    }
}
