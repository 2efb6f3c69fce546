package com.badlogic.gdx.e.a;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for scene2d's actor, under the short names the scene code calls: position, size,
 * origin, scale, rotation, colour, visibility, touchability, name, z order, listeners and actions.
 * Drawing draws nothing.
 */
public class b_2 {

    private float x;
    private float y;
    private float width;
    private float height;
    private float originX;
    private float originY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private final com.badlogic.gdx.graphics.b_2 color = new com.badlogic.gdx.graphics.b_2(1, 1, 1, 1);
    private boolean visible = true;
    private i touchable = i.enabled;
    private String name;
    private Group parent;
    private final List<d> listeners = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();

    /** Sets the position. */
    public void a(float newX, float newY) {
        x = newX;
        y = newY;
    }

    public void b(float newX) {
        x = newX;
    }

    public void c(float newY) {
        y = newY;
    }

    /** Sets the size. */
    public void c(float newWidth, float newHeight) {
        width = newWidth;
        height = newHeight;
    }

    /** Sets the origin. */
    public void d(float newOriginX, float newOriginY) {
        originX = newOriginX;
        originY = newOriginY;
    }

    public void b(float red, float green, float blue, float alpha) {
        color.a(red, green, blue, alpha);
    }

    public void a(Color newColor) {
        color.a(newColor.r, newColor.g, newColor.b, newColor.x);
    }

    public com.badlogic.gdx.graphics.b_2 s() {
        return color;
    }

    public void f(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void g(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public float i() {
        return x;
    }

    public float j() {
        return y;
    }

    public float k() {
        return width;
    }

    public float l() {
        return height;
    }

    public float p() {
        return scaleX;
    }

    public float q() {
        return scaleY;
    }

    public boolean g() {
        return visible;
    }

    /** Hides the actor. */
    public void h() {
        visible = false;
    }

    public void a(i newTouchable) {
        touchable = newTouchable;
    }

    public i getTouchable() {
        return touchable;
    }

    public void a(String newName) {
        name = newName;
    }

    public String t() {
        return name;
    }

    /** Moves the actor to this place among its parent's children (0 is drawn first). */
    public void a(int zIndex) {
        if (parent != null) {
            parent.move(this, zIndex);
        }
    }

    public void a(d listener) {
        listeners.add(listener);
    }

    public List<d> getListeners() {
        return listeners;
    }

    public void a(Action action) {
        action.setActor(this);
        actions.add(action);
    }

    public Group getParent() {
        return parent;
    }

    public void setParent(Group group) {
        parent = group;
    }

    /** Whether actions added before this one are still running. */
    public boolean hasOtherActions(Action action) {
        return actions.indexOf(action) > 0;
    }

    /** Runs the actions for a frame. */
    public void act(float delta) {
        for (Action action : new ArrayList<>(actions)) {
            if (action.a(delta)) {
                actions.remove(action);
            }
        }
    }

    /** Whether the point, in the actor's own coordinates, is on the actor. */
    public boolean hit(float localX, float localY) {
        return localX >= 0 && localX < width * scaleX && localY >= 0 && localY < height * scaleY;
    }

    /** The topmost touchable actor at a point in the parent's coordinates, or null. */
    public b_2 hitAt(float parentX, float parentY) {
        if (!visible || touchable != i.enabled) {
            return null;
        }
        return hit(parentX - x, parentY - y) ? this : null;
    }
}
