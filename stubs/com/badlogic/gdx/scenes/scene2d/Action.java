package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.e.a.b_2;

/**
 * Stand-in for a scene2d action: it acts (a) on its actor each frame until it returns true.
 */
public abstract class Action {

    protected b_2 actor;

    public void setActor(b_2 target) {
        actor = target;
    }

    public abstract boolean a(float delta);
}
