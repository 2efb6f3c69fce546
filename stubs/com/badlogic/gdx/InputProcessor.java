package com.badlogic.gdx;

/**
 * Stand-in for libGDX's input processor: key down (a), key up (b), key typed (a), touch down (a),
 * touch up (b) and touch dragged (c), with screen coordinates (y down).
 */
public interface InputProcessor {

    boolean keyDown(int keycode);

    boolean keyUp(int keycode);

    boolean keyTyped(char character);

    boolean touchDown(int screenX, int screenY, int pointer);

    boolean touchUp(int screenX, int screenY, int pointer);

    boolean touchDragged(int screenX, int screenY, int pointer);
}
