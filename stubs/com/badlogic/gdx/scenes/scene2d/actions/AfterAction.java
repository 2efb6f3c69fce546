package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

/**
 * Stand-in for scene2d's after action: runs its action once the actor's other actions are done.
 */
public class AfterAction extends Action {

    private Action action;

    public void setAction(Action wrapped) {
        action = wrapped;
    }

    @Override
    public boolean act(float delta) {
        if (actor.hasOtherActions(this)) {
            return false;
        }
        action.setActor(actor);
        return action.act(delta);
    }
}
