package com.badlogic.gdx.e.a;

/**
 * Stand-in for scene2d's input listener: touch down (a, true to be told of the touch up) and
 * touch up (a), in the actor's coordinates.
 */
public class g implements d {

    public boolean a(float x, float y, int pointer, int button) {
        return false;
    }

    public void a(f event, float x, float y, int pointer, int button) {
    }
}
