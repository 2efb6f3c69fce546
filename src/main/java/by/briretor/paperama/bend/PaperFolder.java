/*
 * Turns a face line into a fold segment and answers side and intersection queries against it. fold
 * rotates the face a quarter turn each way around its start point into leftFace and rightFace,
 * then sets the fold segment from those two lines. sideOf, sideOfPoint and intersect read that
 * state, so fold must run first for them to reflect the given face.
 */
package by.briretor.paperama.bend;

import geometry.primitives.Point;
import c.a.FloatPoint;
import c.a.AffineMatrix;
import c.a.LineSegment;
import c.a.LineSide;
import geometry.primitives.FoldLine;

public final class PaperFolder {

    private FoldLine currentFace;
    private final FoldLine leftFace;
    private final FoldLine rightFace;

    private final FoldLine[] faces;

    private final AffineMatrix matrix;
    private final FloatPoint tmpPoint;

    private final LineSegment foldLine;

    public PaperFolder() {
        super();
        this.leftFace = new FoldLine();
        this.rightFace = new FoldLine();
        this.faces = new FoldLine[]{leftFace, rightFace};
        this.matrix = new AffineMatrix();
        this.tmpPoint = new FloatPoint();
        this.foldLine = new LineSegment();
    }

    /**
     * Same kind of side test as sideOfPoint, but it takes raw coordinates and goes through
     * LineSide.of on the segment's endpoints.
     */
    public final int sideOf(float x, float y) {
        return LineSide.of(x, y, foldLine.getStartX(), foldLine.getStartY(), foldLine.getEndX(),
                foldLine.getEndY());
    }

    public final int sideOfPoint(Point point) {
        return foldLine.sideOf(point);
    }

    public final LineSegment getFoldLine() {
        return foldLine;
    }

    public final void fold(FoldLine face) {
        currentFace = face;

        final float x = face.start.x;
        final float y = face.start.y;

        // quarter turn to each side
        FoldMath.rotateAround(matrix, x, y, -1.5707964F);
        face.transform(matrix, leftFace);

        FoldMath.rotateAround(matrix, x, y, 1.5707964F);
        face.transform(matrix, rightFace);

        // The segment's start is the coordinate sum of leftFace's two endpoints, and its end is
        // the sum of rightFace's.
        foldLine.set(leftFace.start.x + leftFace.end.x, leftFace.start.y + leftFace.end.y,
                rightFace.start.x + rightFace.end.x, rightFace.start.y + rightFace.end.y);
    }

    /**
     * Tests edge a-b against leftFace, then rightFace, and writes only the first hit to outPoint;
     * outPoint is left untouched on a miss.
     */
    public final boolean intersect(FloatPoint a, FloatPoint b, FloatPoint outPoint) {
        boolean result;
        for (FoldLine face : faces) {
            result = face.intersect(a, b, tmpPoint);
            if (result) {
                outPoint.x = tmpPoint.x;
                outPoint.y = tmpPoint.y;
                return true;
            }
        }
        return false;
    }
}
