package com.badlogic.gdx;

/**
 * Stand-in for libGDX's application listener: a scene the host creates, resizes, renders every
 * frame and disposes.
 */
public interface ApplicationListener {

    /**
     * This listener has no pause or resume.
     */
    void create();

    void resize(int width, int height);

    void render();

    void dispose();
}
