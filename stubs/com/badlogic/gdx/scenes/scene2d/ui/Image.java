package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Stand-in for scene2d's image: an actor showing a region, sized to it.
 */
public class Image extends Actor {

    public Image(TextureRegion region) {
        setSize(region.getRegionWidth(), region.getRegionHeight());
    }
}
