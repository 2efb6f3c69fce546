package com.badlogic.gdx.math;

/**
 * Stand-in for libGDX's 2-D vector. The scene code reads its coordinates as x, y and as d, e;
 * set (a) sets both pairs.
 */
public class Vector2 {

    public float x;
    public float y;
    public float d;
    public float e;

    public Vector2 a(float newX, float newY) {
        x = newX;
        y = newY;
        d = newX;
        e = newY;
        return this;
    }
}
