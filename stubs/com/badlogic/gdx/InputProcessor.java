package com.badlogic.gdx;

/**
 * Stand-in for libGDX's input processor: key down, key up, key typed, touch down, touch up and
 * touch dragged, with screen coordinates (y down).
 */
public interface InputProcessor {

    boolean keyDown(int keycode);

    boolean keyUp(int keycode);

    boolean keyTyped(char character);

    /**
     * libGDX also passes the button.
     */
    boolean touchDown(int screenX, int screenY, int pointer);

    boolean touchUp(int screenX, int screenY, int pointer);

    boolean touchDragged(int screenX, int screenY, int pointer);
}
