package com.badlogic.gdx;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for libGDX's audio: new sounds (a) and music (b) from files. Nothing is heard; they
 * keep their state and volume.
 */
public class Audio {

    public Sound a(FileHandle file) {
        return new Sound(file);
    }

    public com.badlogic.gdx.b.a_2 b(FileHandle file) {
        return new com.badlogic.gdx.b.a_2(file);
    }
}
