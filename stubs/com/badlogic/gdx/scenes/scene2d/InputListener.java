package com.badlogic.gdx.scenes.scene2d;

/**
 * Stand-in for scene2d's input listener: touch down (true to be told of the touch up) and touch
 * up, in the actor's coordinates.
 */
public class InputListener implements EventListener {

    /**
     * No event is passed here, unlike libGDX.
     */
    public boolean touchDown(float x, float y, int pointer, int button) {
        return false;
    }

    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
    }
}
