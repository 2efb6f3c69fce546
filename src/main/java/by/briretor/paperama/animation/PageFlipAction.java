package by.briretor.paperama.animation;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;

/**
 * Slides the sprite's x from a computed start off the screen to targetX over duration, and draws
 * it with batch on each update.
 */
public final class PageFlipAction extends Sprite {

    private final float duration;
    private float elapsed = 0.0f;
    private float targetX;
    private SpriteBatch batch;
    private boolean reverse;
    private float targetY;
    private int offset;

    /**
     * The initial x comes from computeStartX(), so reverse and offset must be assigned before that
     * call.
     */
    public PageFlipAction(SpriteBatch batch, Sprite region, int offset, boolean reverse, float duration) {
        super(region);

        this.duration = duration;
        this.offset = offset;
        this.batch = batch;
        this.reverse = reverse;
        setX(computeStartX());
    }

    /**
     * With reverse the result is -2 * getWidth(); otherwise it is offset + getWidth().
     */
    private float computeStartX() {
        return reverse ? -2 * getWidth() : offset + getWidth();
    }

    /**
     * Setting elapsed to duration makes isFinished() return true right away, so a later update()
     * snaps straight to targetX.
     */
    public void reset() {
        super.setPosition(targetX, targetY);
        elapsed = duration;
    }

    public void setTargetX(float targetX) {
        this.targetX = targetX;
    }

    /**
     * The value is kept in targetY so that reset() can pass it back to super.setPosition().
     */
    public void setTargetY(float targetY) {
        this.targetY = targetY;
        super.setY(targetY);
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
     * snapping to targetX.
     */
    public void update() {
        elapsed += Gdx.graphics.getDeltaTime();

        float alpha = elapsed / duration;
        if (alpha < 1) {
            // Interpolates between the computed start and targetX; with alpha 0.5 the value lies
            // halfway between them.
            setX(Interpolation.pow2Out.apply(computeStartX(), targetX, alpha));
        } else {
            setX(targetX);
        }
        draw(batch);
    }
}
