/*
 * Input processor in which every handler shown returns false, so no event counts as handled; only
 * touchDown is not final, so a subclass can override it to react to touches.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.InputProcessor;

public class NoInputProcessor implements InputProcessor {
    @Override
    public final boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public final boolean keyUp(int keycode) {
        return false;
    }

    @Override
    public final boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean touchUp(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean touchDragged(int screenX, int screenY, int pointer) {
        return false;
    }
}
