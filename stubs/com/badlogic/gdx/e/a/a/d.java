package com.badlogic.gdx.e.a.a;

import com.badlogic.gdx.scenes.scene2d.actions.TemporalAction;

/**
 * Stand-in for scene2d's move-to action: moves its actor to the position set (a).
 */
public class d extends TemporalAction {

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public void a(float x, float y) {
        endX = x;
        endY = y;
    }

    @Override
    protected void begin() {
        startX = actor.i();
        startY = actor.j();
    }

    @Override
    protected void update(float percent) {
        actor.a(startX + (endX - startX) * percent, startY + (endY - startY) * percent);
    }
}
