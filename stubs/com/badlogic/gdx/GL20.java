package com.badlogic.gdx;

/**
 * Stand-in for the GL context: nothing is drawn, so clearing does nothing.
 */
public class GL20 {

    public static final int GL_DEPTH_BUFFER_BIT = 0x100;
    public static final int GL_COLOR_BUFFER_BIT = 0x4000;

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glClear(int mask) {
    }
}
