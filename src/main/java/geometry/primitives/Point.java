package geometry.primitives;

/**
 * A mutable 2-D point of floats. a() and b() read x and y, a(x, y) sets both in place.
 */
public class Point {

    public float x;
    public float y;

    public Point() {
    }

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float a() {
        return x;
    }

    public float b() {
        return y;
    }

    public void a(float x, float y) {
        this.x = x;
        this.y = y;
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
