package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Stand-in for scene2d's timed action: over its duration it updates its actor with the eased
 * share of the time passed.
 */
public abstract class TemporalAction extends Action {

    private float duration;
    private float time;
    private Interpolation interpolation;
    private boolean began;

    public void setDuration(float seconds) {
        duration = seconds;
    }

    public void setInterpolation(Interpolation easing) {
        interpolation = easing;
    }

    protected void begin() {
    }

    protected abstract void update(float percent);

    /**
     * Unlike libGDX, there is no end() call or reversing.
     */
    @Override
    public boolean act(float delta) {
        if (!began) {
            began = true;
            begin();
        }
        time += delta;
        boolean complete = time >= duration;
        float percent = complete ? 1 : time / duration;
        update(interpolation == null ? percent : interpolation.apply(percent));
        return complete;
    }
}
