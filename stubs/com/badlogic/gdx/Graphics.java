package com.badlogic.gdx;

/**
 * Stand-in for libGDX's graphics: the surface's width and height and the time the last frame
 * took, which the host sets.
 */
public class Graphics {

    private int width;
    private int height;
    private float deltaTime;

    /** The host sets the surface size. */
    public void setSize(int newWidth, int newHeight) {
        width = newWidth;
        height = newHeight;
    }

    /** The host sets the time the last frame took, in seconds. */
    public void setDeltaTime(float seconds) {
        deltaTime = seconds;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public float getDeltaTime() {
        return deltaTime;
    }
}
