package com.badlogic.gdx.e.a.b;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * Stand-in for scene2d's button: up and down drawables, sized to the up one; disabled (c, z).
 */
public class a_2 extends Group {

    private boolean disabled;

    public a_2(com.badlogic.gdx.e.a.c.i up) {
        c(up.g().getRegionWidth(), up.g().getRegionHeight());
    }

    public a_2(com.badlogic.gdx.e.a.c.i up, com.badlogic.gdx.e.a.c.i down) {
        this(up);
    }

    public void c(boolean isDisabled) {
        disabled = isDisabled;
    }

    public boolean z() {
        return disabled;
    }
}
