package geometry.primitives;

/**
 * A mutable 2-D point of floats. getX() and getY() read x and y, set(x, y) sets both in place.
 */
public class Point {

    public float x;
    public float y;

    /**
     * Starts at (0, 0).
     */
    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    /**
     * Changes this object in place, so every holder of the reference sees the new values.
     */
    public void set(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
