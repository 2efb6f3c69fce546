package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.e.a.b_2;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * Stand-in for scene2d's image: an actor showing a region, sized to it.
 */
public class Image extends b_2 {

    public Image(TextureRegion region) {
        c(region.getRegionWidth(), region.getRegionHeight());
    }
}
