package c.a;

import geometry.primitives.Point;

/**
 * The fold line as a segment from (startX, startY) to (endX, endY).
 */
public class LineSegment {

    public float startX;
    public float startY;
    public float endX;
    public float endY;

    public LineSegment() {
    }

    /**
     * Overwrites both ends in place, so anyone holding this segment sees the new line.
     */
    public void set(float x1, float y1, float x2, float y2) {
        startX = x1;
        startY = y1;
        endX = x2;
        endY = y2;
    }

    /**
     * The side of p, as LineSide tells it: -1, 0 or 1.
     */
    public int sideOf(Point p) {
        // The direction runs from start to end, so swapping the ends flips the sign of every
        // result.
        return LineSide.of(p.x, p.y, startX, startY, endX, endY);
    }

    public float getStartX() {
        return startX;
    }

    public float getStartY() {
        return startY;
    }

    public float getEndX() {
        return endX;
    }

    public float getEndY() {
        return endY;
    }
}
