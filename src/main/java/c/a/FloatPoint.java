package c.a;

/**
 * A plain pair of floats: the ends of a segment and an intersection result.
 */
public class FloatPoint {

    public float x;
    public float y;

    /**
     * Starts at (0, 0). The caller fills x and y, and FoldLine.intersect writes both only on a
     * hit.
     */
    public FloatPoint() {
    }
}
