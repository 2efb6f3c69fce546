package by.briretor.paperama.scene;

import com.badlogic.gdx.graphics.g2d.Sprite;
import aurelienribon.tweenengine.TweenAccessor;

/**
 * Tween accessor for Sprite. Only type 1 is handled; any other type reads nothing and returns -1.
 */
public final class SpriteAccessor implements TweenAccessor {

    @Override
    public final int getValues(Object target, int tiType, float[] returnValues) {
        final Sprite sprite = (Sprite) target;
        int result = -1;
        switch (tiType) {
            case 1:
                final float[] v = sprite.getVertices();
                // Reads two vertex-array entries relative to the sprite's x and y values, and
                // reports 2 values.
                returnValues[0] = v[5] - sprite.getX();
                returnValues[1] = v[10] - sprite.getX() - sprite.getWidth();
                result = 2;
                break;
        }

        return result;
    }

    @Override
    public final void setValues(Object target, int tiType, float[] newValues) {
        final Sprite sprite = (Sprite) target;
        switch (tiType) {
            case 1:
                final float x = sprite.getX();
                // Writes are made relative to y + x, while reads subtract x and y separately, so a
                // read followed by a write of the same values only gives the same result when the
                // offsets match.
                final float y = sprite.getWidth() + x;
                final float[] v = sprite.getVertices();
                v[5] = x + newValues[0];
                v[10] = y + newValues[1];
                break;
        }
    }
}
