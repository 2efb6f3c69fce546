package com.badlogic.gdx.graphics;

/**
 * Stand-in: libGDX's colour under the short name the scene code gives it.
 */
public class b_2 extends Color {

    public b_2(float red, float green, float blue, float alpha) {
        super(red, green, blue, alpha);
    }
}
