package com.badlogic.gdx.graphics.g2d.freetype;

import android.graphics.Typeface;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

/**
 * Stand-in for libGDX's FreeType font generator: makes a font of a size from a font file.
 */
public class FreeTypeFontGenerator {

    private final Typeface typeface;

    public FreeTypeFontGenerator(FileHandle file) {
        typeface = Typeface.createFromAsset(file.assets(), file.path());
    }

    /**
     * The characters argument is ignored here.
     */
    public BitmapFont generateFont(int size, String characters) {
        return new BitmapFont(typeface, size);
    }

    public void dispose() {
    }
}
