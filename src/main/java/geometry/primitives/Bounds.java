/*
 * Holds an axis-aligned rectangle as its left, top, width and height, fixed at construction; the
 * getters return those four values and contains tests a point against them.
 */
package geometry.primitives;

/**
 * An axis-aligned rectangle: left, top, width and height.
 */
public class Bounds {

    private final float x;
    private final float y;
    private final float width;
    private final float height;

    public Bounds(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    /**
     * Contains, edges included; an empty rectangle contains nothing.
     */
    public boolean contains(float px, float py) {
        // Both edges count, so Bounds(0, 0, 10, 5) contains (10, 5). A zero or negative width or
        // height rejects every point, even (x, y) itself.
        return width > 0 && height > 0 && px >= x && px <= x + width && py >= y
                && py <= y + height;
    }
}
