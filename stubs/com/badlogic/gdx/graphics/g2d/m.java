package com.badlogic.gdx.graphics.g2d;

/**
 * Stand-in: libGDX's texture atlas under the short name the scene code gives it.
 */
public class m extends TextureAtlas {

    public m(String internalPath) {
        super(internalPath);
    }
}
