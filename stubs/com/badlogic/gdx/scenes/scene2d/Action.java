package com.badlogic.gdx.scenes.scene2d;


/**
 * Stand-in for a scene2d action: it acts on its actor each frame until it returns true.
 */
public abstract class Action {

    protected Actor actor;

    public void setActor(Actor target) {
        actor = target;
    }

    public abstract boolean act(float delta);
}
