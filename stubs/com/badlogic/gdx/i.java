package com.badlogic.gdx;

/**
 * Stand-in for libGDX's input processor: key down (a), key up (b), key typed (a), touch down (a),
 * touch up (b) and touch dragged (c), with screen coordinates (y down).
 */
public interface i {

    boolean a(int keycode);

    boolean b(int keycode);

    boolean a(char character);

    boolean a(int screenX, int screenY, int pointer);

    boolean b(int screenX, int screenY, int pointer);

    boolean c(int screenX, int screenY, int pointer);
}
