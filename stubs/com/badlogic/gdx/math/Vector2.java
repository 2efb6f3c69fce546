package com.badlogic.gdx.math;

/**
 * Stand-in for libGDX's 2-D vector.
 */
public class Vector2 {

    public float x;
    public float y;

    public Vector2 set(float newX, float newY) {
        x = newX;
        y = newY;
        return this;
    }
}
