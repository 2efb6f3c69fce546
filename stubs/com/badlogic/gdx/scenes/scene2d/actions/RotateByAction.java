package com.badlogic.gdx.scenes.scene2d.actions;


/**
 * Stand-in for scene2d's rotate-by action. The scene code sets its amount without a value, so it
 * turns its actor by a fixed 30 degrees.
 */
public class RotateByAction extends TemporalAction {

    private static final float AMOUNT = 30f;

    private float amount;
    private float start;

    public void setAmount() {
        amount = AMOUNT;
    }

    @Override
    protected void begin() {
        start = actor.getRotation();
    }

    @Override
    protected void update(float percent) {
        actor.setRotation(start + amount * percent);
    }
}
