package c.a;

/**
 * Side tests.
 */
public final class LineSide {

    private LineSide() {
    }

    /**
     * The side of (px, py) relative to the line through (x1, y1) and (x2, y2): the sign of the
     * cross product of the line's direction and the vector to the point, so -1, 0 or 1.
     */
    public static int of(float px, float py, float x1, float y1, float x2, float y2) {
        // Example: for the line (0, 0) to (1, 0) and the point (0, 1), cross = 1 * 1 - 0 * 0 = 1,
        // so the result is 1. A point below gives -1. Only a point exactly on the line gives 0,
        // with no tolerance.
        final float cross = (x2 - x1) * (py - y1) - (y2 - y1) * (px - x1);
        return cross > 0f ? 1 : (cross < 0f ? -1 : 0);
    }
}
