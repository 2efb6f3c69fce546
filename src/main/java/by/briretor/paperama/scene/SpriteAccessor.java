/*
 * Tween accessor for Sprite with one tween type, 1, whose two values are the x offsets of the
 * top-left and top-right corners from the left and right edges; tweening them shifts the top edge
 * sideways, and any other type reads and writes nothing.
 */
package by.briretor.paperama.scene;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.graphics.g2d.Sprite;

public final class SpriteAccessor implements TweenAccessor {

    @Override
    public final int getValues(Object target, int tweenType, float[] returnValues) {
        final Sprite sprite = (Sprite) target;
        int result = -1;
        switch (tweenType) {
            case 1:
                final float[] v = sprite.getVertices();
                // Indices 5 and 10 are Batch.X2 and Batch.X3, the x values of the top-left and
                // top-right vertices; it returns 2 values, or −1 for any other type.
                returnValues[0] = v[5] - sprite.getX();
                returnValues[1] = v[10] - sprite.getX() - sprite.getWidth();
                result = 2;
                break;
        }

        return result;
    }

    @Override
    public final void setValues(Object target, int tweenType, float[] newValues) {
        final Sprite sprite = (Sprite) target;
        switch (tweenType) {
            case 1:
                final float x = sprite.getX();
                // Writes are made relative to the left and right edges that the reads subtract.
                final float right = sprite.getWidth() + x;
                final float[] v = sprite.getVertices();
                v[5] = x + newValues[0];
                v[10] = right + newValues[1];
                break;
        }
    }
}
