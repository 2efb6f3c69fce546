package by.briretor.paperama.scene;

/**
 * Input processor that reports every event as unhandled by returning false. The one non-final
 * touch method can be overridden by a subclass.
 */
public class NoInputProcessor implements com.badlogic.gdx.i {
    @Override
    public final boolean a(int keycode) {
        return false;
    }

    @Override
    public final boolean b(int keycode) {
        return false;
    }

    @Override
    public final boolean a(char character) {
        return false;
    }

    @Override
    public boolean a(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean b(int screenX, int screenY, int pointer) {
        return false;
    }

    @Override
    public final boolean c(int screenX, int screenY, int pointer) {
        return false;
    }
}
