package com.badlogic.gdx;

/**
 * Stand-in for the GL context: nothing is drawn, so clearing does nothing.
 */
public class GL20 {

    public void glClearColor(float red, float green, float blue, float alpha) {
    }

    public void glClear(int mask) {
    }
}
