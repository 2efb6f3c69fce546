package com.badlogic.gdx.scenes.scene2d;

/**
 * Stand-in for scene2d's input event: the actor it happened on.
 */
public class InputEvent {

    private final Actor target;

    public InputEvent(Actor target) {
        this.target = target;
    }

    public Actor getTarget() {
        return target;
    }
}
