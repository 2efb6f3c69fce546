package by.briretor.paperama.scene;

/**
 * Tween accessor where type 1 carries a single value, read from and written back to the target
 * sprite.
 */
public final class MusicAccessor implements a.a.e {

    @Override
    public final int a(Object target, int tweenType, float[] returnValues) {
        com.badlogic.gdx.b.a_2 sprite = (com.badlogic.gdx.b.a_2) target;
        switch (tweenType) {
            case 1:
                returnValues[0] = sprite.e();
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public final void b(Object target, int tweenType, float[] newValues) {
        com.badlogic.gdx.b.a_2 sprite = (com.badlogic.gdx.b.a_2) target;
        switch (tweenType) {
            case 1:
                sprite.a(newValues[0]);
                break;
        }
    }
}
