package com.badlogic.gdx.scenes.scene2d;


import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for scene2d's group: an actor with children, acted on with it. Nothing is drawn, so
 * transforming has no effect.
 */
public class Group extends Actor {

    private final List<Actor> children = new ArrayList<>();

    public void addActor(Actor actor) {
        actor.setParent(this);
        children.add(actor);
    }

    public List<Actor> getChildren() {
        return children;
    }

    public void setTransform(boolean applyTransform) {
    }

    /**
     * Negative indexes clamp to 0; libGDX's setZIndex throws.
     */
    public void move(Actor actor, int index) {
        children.remove(actor);
        children.add(Math.max(0, Math.min(index, children.size())), actor);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (Actor child : new ArrayList<>(children)) {
            child.act(delta);
        }
    }

    @Override
    public Actor hitAt(float parentX, float parentY) {
        if (!isVisible() || getTouchable() == Touchable.disabled) {
            return null;
        }
        for (int index = children.size() - 1; index >= 0; index--) {
            // Only position is subtracted; libGDX also undoes rotation and scale.
            Actor hit = children.get(index).hitAt(parentX - getX(), parentY - getY());
            if (hit != null) {
                return hit;
            }
        }
        return getTouchable() == Touchable.enabled ? super.hitAt(parentX, parentY) : null;
    }
}
