package com.badlogic.gdx.graphics;

import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in: libGDX's texture under the short name the scene code gives it; a_2 holds the filters.
 */
public class l extends Texture {

    public static final class a_2 {

        public static final TextureFilter Linear = TextureFilter.Linear;

        private a_2() {
        }
    }

    public l(FileHandle file) {
        super(file);
    }
}
