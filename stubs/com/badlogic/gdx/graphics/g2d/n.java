package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in: libGDX's texture region under the short name the scene code gives it.
 */
public class n extends TextureRegion {

    public n(Texture texture, int x, int y, int width, int height) {
        super(texture, x, y, width, height);
    }
}
