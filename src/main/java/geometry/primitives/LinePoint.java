package geometry.primitives;

/**
 * An end of a fold line: its origin, or its direction vector.
 */
public class LinePoint extends Point {

    /**
     * Holds either a position or a direction. Which one depends on whether it is a FoldLine's
     * start or its end.
     */
    public LinePoint(float x, float y) {
        super(x, y);
    }
}
