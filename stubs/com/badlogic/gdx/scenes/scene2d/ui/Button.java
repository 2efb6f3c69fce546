package com.badlogic.gdx.scenes.scene2d.ui;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Stand-in for scene2d's button: up and down drawables, sized to the up one; it can be disabled.
 */
public class Button extends Group {

    private boolean disabled;

    public Button(TextureRegionDrawable up) {
        setSize(up.getRegion().getRegionWidth(), up.getRegion().getRegionHeight());
    }

    /**
     * The down drawable is ignored here.
     */
    public Button(TextureRegionDrawable up, TextureRegionDrawable down) {
        this(up);
    }

    public void setDisabled(boolean isDisabled) {
        disabled = isDisabled;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
