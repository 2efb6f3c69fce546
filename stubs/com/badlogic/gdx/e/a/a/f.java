package com.badlogic.gdx.e.a.a;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Stand-in for scene2d's rotate-by action. The scene code sets its amount (e) without a value, so
 * it turns its actor by a fixed 30 degrees.
 */
public class f extends TemporalAction {

    private static final float AMOUNT = 30f;

    private float amount;
    private float start;

    public void e() {
        amount = AMOUNT;
    }

    @Override
    protected void begin() {
        start = actor.getRotation();
    }

    @Override
    protected void update(float percent) {
        actor.g(start + amount * percent);
    }
}
