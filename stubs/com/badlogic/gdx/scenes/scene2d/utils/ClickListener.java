package com.badlogic.gdx.scenes.scene2d.utils;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;

/**
 * Stand-in for scene2d's click listener: a touch that goes down and up on the actor is a click,
 * unless the actor is a disabled button.
 */
public class ClickListener extends InputListener {

    public void clicked() {
    }

    @Override
    public boolean touchDown(float x, float y, int pointer, int button) {
        return true;
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        Actor target = event.getTarget();
        // No tap-square margin here, unlike libGDX.
        if (target.hit(x, y) && !(target instanceof Button && ((Button) target).isDisabled())) {
            clicked();
        }
    }
}
