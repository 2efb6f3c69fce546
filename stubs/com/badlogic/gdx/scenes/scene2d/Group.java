package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.e.a.b_2;
import com.badlogic.gdx.e.a.i;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for scene2d's group: an actor with children (b adds one), acted on with it. Nothing is
 * drawn, so transforming (a) has no effect.
 */
public class Group extends b_2 {

    private final List<b_2> children = new ArrayList<>();

    public void b(b_2 actor) {
        actor.setParent(this);
        children.add(actor);
    }

    public List<b_2> getChildren() {
        return children;
    }

    public void a(boolean applyTransform) {
    }

    public void move(b_2 actor, int index) {
        children.remove(actor);
        children.add(Math.max(0, Math.min(index, children.size())), actor);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        for (b_2 child : new ArrayList<>(children)) {
            child.act(delta);
        }
    }

    @Override
    public b_2 hitAt(float parentX, float parentY) {
        if (!g() || getTouchable() == i.disabled) {
            return null;
        }
        for (int index = children.size() - 1; index >= 0; index--) {
            b_2 hit = children.get(index).hitAt(parentX - i(), parentY - j());
            if (hit != null) {
                return hit;
            }
        }
        return getTouchable() == i.enabled ? super.hitAt(parentX, parentY) : null;
    }
}
