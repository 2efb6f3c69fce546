package com.badlogic.gdx.e.a;

/**
 * Stand-in for scene2d's input event: the actor it happened on.
 */
public class f {

    private final b_2 target;

    public f(b_2 target) {
        this.target = target;
    }

    public b_2 getTarget() {
        return target;
    }
}
