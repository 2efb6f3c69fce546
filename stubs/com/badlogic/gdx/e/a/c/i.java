package com.badlogic.gdx.e.a.c;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for scene2d's texture region drawable: its region (g).
 */
public class i {

    private final TextureRegion region;

    public i(TextureRegion region) {
        this.region = region;
    }

    public TextureRegion g() {
        return region;
    }
}
