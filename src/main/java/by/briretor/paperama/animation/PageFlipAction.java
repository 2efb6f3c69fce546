package by.briretor.paperama.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * Drives an angle from a computed target back to startAngle over duration, and applies it to
 * target on each update.
 */
public final class PageFlipAction extends Sprite {

    private final float duration;
    private float elapsed = 0.0f;
    private float startAngle;
    private SpriteBatch target;
    private boolean reverse;
    private float rotation;
    private int offset;

    /**
     * The initial value passed to c() comes from computeTarget(), so reverse and offset must be
     * assigned before that call.
     */
    public PageFlipAction(SpriteBatch target, Sprite region, int offset, boolean reverse, float duration) {
        super(region);

        this.duration = duration;
        this.offset = offset;
        this.target = target;
        this.reverse = reverse;
        setX(computeTarget());
    }

    /**
     * With reverse the result is -2 * h(); otherwise it is offset + h().
     */
    private float computeTarget() {
        return reverse ? -2 * getWidth() : offset + getWidth();
    }

    /**
     * Setting elapsed to duration makes isFinished() return true right away, so a later update()
     * snaps straight to startAngle.
     */
    public void reset() {
        super.setPosition(startAngle, rotation);
        elapsed = duration;
    }

    public void setStartAngle(float startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * The value is kept in rotation so that reset() can pass it back to super.b().
     */
    public void applyRotation(float rotation) {
        this.rotation = rotation;
        super.setY(rotation);
    }

    /**
     * A duration of zero gives Infinity or NaN here; NaN compares false, so the action would never
     * report finished.
     */
    public boolean isFinished() {
        return (elapsed / duration) >= 1;
    }

    /**
     * Elapsed time keeps growing past duration, so once alpha reaches 1 every later call keeps
     * snapping to startAngle.
     */
    public void update() {
        elapsed += Gdx.graphics.getDeltaTime();

        float alpha = elapsed / duration;
        if (alpha < 1) {
            // Interpolates between the computed target and startAngle; with alpha 0.5 the value
            // lies halfway between them.
            setX(Interpolation.pow2Out.apply(computeTarget(), startAngle, alpha));
        } else {
            setX(startAngle);
        }
        draw(target);
    }
}
