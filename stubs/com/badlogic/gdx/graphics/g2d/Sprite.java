package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

/**
 * Stand-in: libGDX's sprite under its real name.
 */
public class Sprite extends k {

    public Sprite(Texture texture) {
        super(texture);
    }

    public Sprite(TextureRegion region) {
        super(region);
    }
}
