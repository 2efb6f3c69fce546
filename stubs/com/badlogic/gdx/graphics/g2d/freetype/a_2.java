package com.badlogic.gdx.graphics.g2d.freetype;

import android.graphics.Typeface;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.c_2;

/**
 * Stand-in for libGDX's FreeType font generator: makes a font (a) of a size from a font file.
 */
public class a_2 {

    private final Typeface typeface;

    public a_2(FileHandle file) {
        typeface = Typeface.createFromAsset(file.assets(), file.path());
    }

    public c_2 a(int size, String characters) {
        return new c_2(typeface, size);
    }

    public void b() {
    }
}
