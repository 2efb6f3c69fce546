package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for scene2d's texture region drawable: its region.
 */
public class TextureRegionDrawable {

    private final TextureRegion region;

    public TextureRegionDrawable(TextureRegion region) {
        this.region = region;
    }

    public TextureRegion getRegion() {
        return region;
    }
}
