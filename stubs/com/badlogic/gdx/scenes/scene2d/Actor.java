package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for scene2d's actor: position, size, origin, scale, rotation, colour, visibility,
 * touchability, name, z order, listeners and actions. Drawing draws nothing.
 */
public class Actor {

    private float x;
    private float y;
    private float width;
    private float height;
    private float originX;
    private float originY;
    private float scaleX = 1;
    private float scaleY = 1;
    private float rotation;
    private final Color color = new Color(1, 1, 1, 1);
    private boolean visible = true;
    private Touchable touchable = Touchable.enabled;
    private String name;
    private Group parent;
    private final List<EventListener> listeners = new ArrayList<>();
    private final List<Action> actions = new ArrayList<>();

    /** Sets the position. */
    public void setPosition(float newX, float newY) {
        x = newX;
        y = newY;
    }

    public void setX(float newX) {
        x = newX;
    }

    public void setY(float newY) {
        y = newY;
    }

    /** Sets the size. */
    public void setSize(float newWidth, float newHeight) {
        width = newWidth;
        height = newHeight;
    }

    /** Sets the origin. */
    public void setOrigin(float newOriginX, float newOriginY) {
        originX = newOriginX;
        originY = newOriginY;
    }

    public void setColor(float red, float green, float blue, float alpha) {
        color.set(red, green, blue, alpha);
    }

    public void setColor(Color newColor) {
        color.set(newColor.r, newColor.g, newColor.b, newColor.a);
    }

    public Color getColor() {
        return color;
    }

    public void setScale(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    public void setRotation(float degrees) {
        rotation = degrees;
    }

    public float getRotation() {
        return rotation;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean isVisible) {
        visible = isVisible;
    }

    public void setTouchable(Touchable newTouchable) {
        touchable = newTouchable;
    }

    public Touchable getTouchable() {
        return touchable;
    }

    public void setName(String newName) {
        name = newName;
    }

    public String getName() {
        return name;
    }

    /** Moves the actor to this place among its parent's children (0 is drawn first). */
    public void setZIndex(int zIndex) {
        // A negative index goes to 0 here; libGDX throws.
        if (parent != null) {
            parent.move(this, zIndex);
        }
    }

    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public List<EventListener> getListeners() {
        return listeners;
    }

    public void addAction(Action action) {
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
            if (action.act(delta)) {
                actions.remove(action);
            }
        }
    }

    /** Whether the point, in the actor's own coordinates, is on the actor. */
    public boolean hit(float localX, float localY) {
        // The size is scaled because local points only have positions subtracted; libGDX undoes
        // scale and rotation first and compares with the unscaled size.
        return localX >= 0 && localX < width * scaleX && localY >= 0 && localY < height * scaleY;
    }

    /** The topmost touchable actor at a point in the parent's coordinates, or null. */
    public Actor hitAt(float parentX, float parentY) {
        if (!visible || touchable != Touchable.enabled) {
            return null;
        }
        return hit(parentX - x, parentY - y) ? this : null;
    }
}
