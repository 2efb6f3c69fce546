package com.badlogic.gdx.e.a.a;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Stand-in for scene2d's after action: runs its action (a) once the actor's other actions are
 * done.
 */
public class b_2 extends Action {

    private Action action;

    public void a(Action wrapped) {
        action = wrapped;
    }

    @Override
    public boolean a(float delta) {
        if (actor.hasOtherActions(this)) {
            return false;
        }
        action.setActor(actor);
        return action.a(delta);
    }
}
