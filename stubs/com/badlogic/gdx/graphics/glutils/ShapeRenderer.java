package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Color;

/**
 * Stand-in for libGDX's shape renderer: begin, a gradient rectangle from the origin and end.
 * Nothing is drawn.
 */
public class ShapeRenderer {

    public enum ShapeType {
        Filled
    }

    private ShapeType drawing;

    /**
     * A second begin without end does not throw here, unlike libGDX.
     */
    public void begin(ShapeType type) {
        drawing = type;
    }

    public void rect(float width, float height, Color bottomLeft, Color bottomRight,
            Color topRight, Color topLeft) {
        if (drawing == null) {
            throw new IllegalStateException("begin must be called first");
        }
    }

    public void end() {
        drawing = null;
    }

    /** Disposes the shape renderer. */
    public void dispose() {
    }
}
