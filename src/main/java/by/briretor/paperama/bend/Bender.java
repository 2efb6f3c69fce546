/*
 * Splits closed polygon paths along a fold line and mirrors the pieces that lie on the same side
 * as a touched point, producing the paper's new faces in outputPaths. A PaperFolder turns the
 * given face into a fold segment. doBend then cuts each input path at its first two crossings with
 * that fold, reflects the matching piece across the segment with transformPath, and collects the
 * pieces. The previous output is snapshotted in oldPaths first, so every non-OK result (no
 * crossing, points off screen, no growth) puts it back. Intersection records come from a pool and
 * are handed back before each path's pieces are built.
 */
package by.briretor.paperama.bend;

import by.briretor.paperama.util.Logger;

import geometry.primitives.Point;
import c.a.FloatPoint;
import c.a.AffineMatrix;
import c.a.LineSegment;
import geometry.primitives.FoldLine;
import geometry.primitives.Bounds;

import com.badlogic.gdx.utils.Pool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Bender {

    private static final String TAG = Bender.class.getSimpleName();

    /**
     * Scratch points reused for every edge test, so the intersection loop allocates nothing per
     * edge; tmpResult receives the crossing point.
     */
    private final FloatPoint tmpA;
    private final FloatPoint tmpB;
    private final FloatPoint tmpResult;

    private final AffineMatrix matrix;

    private final PaperFolder folder;

    /**
     * Input shapes read by doBend; their coordinates are copied into new Point objects by
     * FoldPath.lineTo, so mirroring never touches them.
     */
    private final List<FoldPath> paths;

    /**
     * Snapshot of outputPaths taken at the start of each doBend; restorePaths copies it back on
     * rollback.
     */
    private final List<FoldPath> oldPaths = new ArrayList<>();
    /**
     * Caller's result list, cleared and refilled by each doBend.
     */
    private final List<FoldPath> outputPaths;
    /**
     * Second pieces of split paths, prepended as they arrive and appended to outputPaths after all
     * first pieces, so they come out in reverse path order.
     */
    private final List<FoldPath> extraPaths = new ArrayList<>();

    private final ArrayList<Intersection> intersections = new ArrayList<>();

    private final Pool<Intersection> pool;

    private Bounds bounds;
    /**
     * Outcode of the first output point found outside bounds during the last doBend, or 0.
     */
    private int outOfScreen = 0;

    /**
     * Crossing of a path edge with the fold; index is the position of the edge's end point in the
     * path's list, where 0 means the closing edge from the last point back to the first.
     */
    private static final class Intersection {
        final Point point = new Point();
        int index = 0;

        @Override
        public String toString() {
            return point.toString();
        }
    }

    public Bender(List<FoldPath> paths, List<FoldPath> outputPaths) {
        super();
        this.tmpA = new FloatPoint();
        this.tmpB = new FloatPoint();
        this.tmpResult = new FloatPoint();
        this.matrix = new AffineMatrix();
        this.folder = new PaperFolder();
        // Pool starts with room for 6 records and keeps at most 100 freed ones; newObject is
        // called only when no freed record is available.
        this.pool = new Pool<Intersection>(6, 100) {
            @Override
            protected Intersection newObject() {
                return new Intersection();
            }
        };
        this.paths = paths;
        this.outputPaths = outputPaths;
    }

    /**
     * Reflects every point of path in place across the segment: the matrix moves to the segment's
     * midpoint, rotates by twice the segment's angle, flips the second basis column and moves
     * back.
     */
    private void transformPath(LineSegment line, FoldPath path) {
        // axis of reflection
        final float cx = (line.startX + line.endX) / 2f;
        final float cy = (line.startY + line.endY) / 2f;
        // Doubling is what turns rotate-then-flip into a mirror: a segment at 45 degrees gives a
        // 90 degree rotation, so after the flip (1,0) maps to (0,1) and (0,1) to (1,0).
        final float angle =
                (float) Math.atan2(line.endY - line.startY, line.endX - line.startX) * 2f;
        matrix.set(1f, 0f, 0f, 1f, 0f, 0f);
        matrix.translate(cx, cy);
        matrix.rotate(angle);
        final float scale = 1f;
        matrix.a *= scale;
        matrix.b *= scale;
        // With scale 1 the first column keeps its value and only c and d change sign.
        matrix.c *= -scale;
        matrix.d *= -scale;
        matrix.translate(-cx, -cy);

        for (Point point : path.points) {
            final float x = point.getX();
            final float y = point.getY();
            // Affine apply with columns (a,b), (c,d) and translation (e,f); points are changed in
            // place.
            final float newX = matrix.a * x + matrix.c * y + matrix.e;
            final float newY = matrix.b * x + matrix.d * y + matrix.f;
            point.set(newX, newY);
        }
    }

    /**
     * Hands every record back to the pool and empties the list, so the same records are reused for
     * the next path.
     */
    private void recyclePoints(ArrayList<Intersection> list) {
        if (!list.isEmpty()) {
            for (int k = 0; k < list.size(); k++) {
                final Intersection intersection = list.get(k);
                pool.free(intersection);
            }
            list.clear();
        }
    }

    /**
     * HAS_NOT_GROWN counts as success even though doBend rolls the paths back for it.
     */
    public static boolean isSuccess(Result result) {
        return result == Result.OK || result == Result.HAS_NOT_GROWN;
    }

    public enum Result {
        HAS_NOT_GROWN,
        BEHIND_FOLD_LINE,
        POINTS_OUT_OF_SCREEN,
        OK
    }

    /**
     * Scans outputPaths in order and stops at the first point outside bounds, returning its
     * outcode; returns 0 when bounds is unset or every point lies inside.
     */
    private int computeOutOfScreen() {
        int result = 0;

        if (bounds == null) {
            return 0;
        }

        Iterator<Point> pointIterator;
        Point point;

        boolean inside = true;

        recycle:
        for (FoldPath outPath : outputPaths) {
            pointIterator = outPath.points.iterator();
            while (pointIterator.hasNext()) {
                point = pointIterator.next();
                inside = bounds.contains(point.getX(), point.getY());
                if (inside) {
                    continue;
                }
                result = computeOutCode(bounds, point.getX(), point.getY());
                break recycle;
            }
        }

        return result;
    }

    /**
     * Builds a bit mask: 1 when x is below left, 4 when x is beyond left plus width, 2 when y is
     * below top, 8 when y is beyond top plus height. A zero or negative width sets 1 and 4, and a
     * zero or negative height sets 2 and 8. A point left of and before the top gives 1|2 = 3.
     */
    private static int computeOutCode(Bounds area, float px, float py) {
        int c = 0;
        if (area.getWidth() <= 0) {
            c |= 5;
        } else if (px < area.getLeft()) {
            c |= 1;
        } else if (px > (area.getLeft() + area.getWidth())) {
            c |= 4;
        }
        if (area.getHeight() <= 0) {
            c |= 0xa;
        } else if (py < area.getTop()) {
            c |= 2;
        } else if (py > (area.getTop() + area.getHeight())) {
            c |= 8;
        }
        return c;
    }

    /**
     * Undo for a failed bend: outputPaths gets back the same path objects it held before doBend
     * began.
     */
    private void restorePaths() {
        outputPaths.clear();
        outputPaths.addAll(oldPaths);
    }

    public final int getOutOfScreen() {
        return outOfScreen;
    }

    public final void setBounds(Bounds bounds) {
        this.bounds = bounds;
    }

    public final boolean bend(Point point, FoldLine face) {
        return isSuccess(doBend(point, face));
    }

    /**
     * Runs one fold; on OK outputPaths holds the new faces, and for every other result it holds
     * its earlier contents. point picks which side of the fold gets mirrored, and face is handed
     * to the folder to build the fold segment.
     */
    public final Result doBend(Point point, FoldLine face) {
        outOfScreen = 0;
        oldPaths.clear();
        oldPaths.addAll(outputPaths);
        outputPaths.clear();

        // 1. fold
        // update left and right faces
        // and compute fold line
        folder.fold(face);
        final LineSegment line = folder.getFoldLine();

        // 2. check that fold path is not trivial:
        // points of paths lay on both sides of fold line
        boolean isOK = false;
        Iterator<Point> pointIterator;
        // MIN_VALUE marks that no point has been seen yet; the first side found is kept, and any
        // later point with a different side value proves the fold crosses the shapes.
        int lastCheck = Integer.MIN_VALUE;
        Point current;

        recycle:
        for (FoldPath foldPath : paths) {
            pointIterator = foldPath.points.iterator();
            while (pointIterator.hasNext()) {
                current = pointIterator.next();
                final int check = line.sideOf(current);
                if (lastCheck == Integer.MIN_VALUE) {
                    lastCheck = check;
                } else if (lastCheck != check) {
                    isOK = true;
                    break recycle;
                }
            }
        }

        Result result;

        if (!isOK) {
            // fold failed, rollback
            restorePaths();
            result = Result.BEHIND_FOLD_LINE;
        } else {
            // 3. core step of bending algorithm
            // find intersections of all paths with fold line

            FoldPath pathA;
            FoldPath pathB;
            int lineSide;

            extraPaths.clear();

            for (FoldPath foldPath : paths) {

                pathB = null;
                // Side of the touched point; it does not depend on foldPath, so every path sees
                // the same value.
                lineSide = folder.sideOf(point.x, point.y);
                // variants: 0, -1, 1

                // short-circuit
                if (lineSide == 0) {
                    Logger.warn(TAG, "start point lays on fold ray");
                    pathA = null;
                } else {

                    intersections.clear();
                    final List<Point> points = foldPath.points;
                    // Starting from the last point makes the first edge tested the closing edge,
                    // from the last point to the first, tagged with index 0.
                    Point previous = points.get(points.size() - 1);
                    int index = 0;
                    // find all intersections of path edges with fold line
                    while (index < points.size()) {
                        current = points.get(index);
                        if (previous != null && current != null) {
                            tmpA.x = current.x;
                            tmpA.y = current.y;
                            tmpB.x = previous.x;
                            tmpB.y = previous.y;
                            if (folder.intersect(tmpA, tmpB, tmpResult)) {
                                Intersection i = pool.obtain();
                                i.point.x = tmpResult.x;
                                i.point.y = tmpResult.y;
                                // The edge runs from points[index - 1] to points[index], so
                                // points[index] is the first vertex after this crossing.
                                i.index = index;
                                intersections.add(i);
                            }
                        }
                        index++;
                        previous = current;
                    }

                    // merge intersection points that are too close
                    if (!intersections.isEmpty()) {
                        Intersection ii;
                        Intersection jj;
                        // Each surviving crossing frees and nulls every other crossing within unit
                        // distance of it; for example, crossings at (10,0), (10.5,0) and (30,0)
                        // leave (10,0) and (30,0). Nulls are left in place until the loops finish,
                        // so the indices stay valid.
                        for (int i = 0; i < intersections.size(); i++) {
                            for (int j = 0; j < intersections.size(); j++) {
                                if (i == j) {
                                    continue;
                                }
                                ii = intersections.get(i);
                                jj = intersections.get(j);
                                if (ii != null && jj != null && FoldPath.isClose(ii.point, jj.point)) {
                                    Logger.debug(TAG,
                                            "points are too close, merging: " + ii + " and " + jj);
                                    pool.free(jj);
                                    intersections.set(j, null);
                                }
                            }
                        }
                        final Iterator<Intersection> iter = intersections.iterator();
                        Intersection intersection;
                        while (iter.hasNext()) {
                            intersection = iter.next();
                            if (intersection == null) {
                                iter.remove();
                            }
                        }
                    }

                    // Two crossings cut this path into two closed pieces; extra crossings are
                    // logged, and only the first two in edge order are used.
                    if (intersections.size() >= 2) {

                        // so, we have our path and our fold line
                        if (intersections.size() > 2) {
                            Logger.warn(TAG, "too many intersections: " + intersections);
                        }

                        final Intersection inter1 = intersections.get(0);
                        final Point pt1 = inter1.point;
                        final int idx1 = inter1.index;

                        final Intersection inter2 = intersections.get(1);
                        final Point pt2 = inter2.point;
                        final int idx2 = inter2.index;

                        recyclePoints(intersections);

                        final Point A;
                        final Point B;

                        // Example: a square p0..p3 crossed on edges tagged 1 and 3 gives
                        // startIndex 1 and endIndex 3, so pathA is A, p1, p2, B and pathB is B,
                        // p3, p0, A.
                        final int endIndex = idx1 < idx2 ? idx2 : idx1;
                        final int startIndex;
                        if (idx1 < idx2) {
                            A = pt1;
                            B = pt2;
                            startIndex = idx1;
                        } else {
                            A = pt2;
                            B = pt1;
                            startIndex = idx2;
                        }

                        pathA = new FoldPath();
                        pathA.moveTo(A.x, A.y);
                        int s1 = Integer.MIN_VALUE;
                        for (index = startIndex; index < endIndex; index++) {
                            current = points.get(index);
                            pathA.lineTo(current.x, current.y);
                            // s1 is the side of the first vertex actually kept, so a vertex
                            // dropped by lineTo for being too close to A does not decide the side.
                            if (pathA.getAdded() && s1 == Integer.MIN_VALUE) {
                                s1 = folder.sideOfPoint(current);
                            }
                        }
                        pathA.lineTo(B.x, B.y);
                        int transform = -1;
                        // The piece lying on the touched point's side is the one mirrored across
                        // the fold.
                        if (lineSide == s1) {
                            transformPath(folder.getFoldLine(), pathA);
                            transform = 0;
                        }
                        pathA.close();

                        pathB = new FoldPath();
                        pathB.moveTo(B.x, B.y);
                        int s2 = Integer.MIN_VALUE;
                        for (index = endIndex; index < points.size(); index++) {
                            current = points.get(index);
                            pathB.lineTo(current.x, current.y);
                            if (pathB.getAdded() && s2 == Integer.MIN_VALUE) {
                                s2 = folder.sideOfPoint(current);
                            }
                        }
                        // Wraps past the end of the list to collect the vertices before
                        // startIndex, so pathB runs back round to A.
                        for (index = 0; index < startIndex; index++) {
                            // round the clock
                            current = points.get(index);
                            pathB.lineTo(current.x, current.y);
                            if (s2 == Integer.MIN_VALUE) {
                                s2 = folder.sideOfPoint(current);
                            }
                        }
                        pathB.lineTo(A.x, A.y);
                        if (lineSide == s2) {
                            transformPath(folder.getFoldLine(), pathB);
                            transform = 1;
                        }
                        pathB.close();
                        // When only pathA was mirrored, swap so pathA is the unmirrored piece and
                        // pathB, which goes to extraPaths, is the mirrored one; when pathB was
                        // mirrored no swap happens.
                        if (transform == 0) {
                            final FoldPath swap = pathA;
                            pathA = pathB;
                            pathB = swap;
                        }

                    } else {

                        recyclePoints(intersections);

                        if (points.size() < 2) {
                            Logger.warn(TAG, "path is too small, can't process it");
                            pathA = null;
                        } else {
                            // No split: the whole path is judged by the sign of its summed vertex
                            // sides, e.g. sides 1, 1, -1 sum to 1. A sum of 0 never matches
                            // lineSide, which is nonzero here, so such a path is kept as it is.
                            int c = 0;
                            for (Point point1 : points) {
                                c += folder.sideOfPoint(point1);
                            }

                            if (c > 0) {
                                c = 1;
                            } else if (c < 0) {
                                c = -1;
                            }
                            if (c != lineSide) {
                                pathA = null;
                            } else {
                                // The whole path is copied with lineTo alone, so vertices closer
                                // than one unit to the previous one are dropped before mirroring.
                                pathA = new FoldPath();
                                for (Point point1 : points) {
                                    pathA.lineTo(point1.x, point1.y);
                                }
                                transformPath(folder.getFoldLine(), pathA);
                                pathA.close();
                            }
                        }
                    }
                }

                // Step 4
                if (pathA == null) {
                    // nothing shall be put instead of old path,
                    // just keep old path
                    outputPaths.add(foldPath);
                } else {
                    // new path is computed,
                    // add new paths to output
                    // and store the rest if needed
                    outputPaths.add(pathA);
                    if (pathB != null) {
                        extraPaths.add(0, pathB);
                    }
                }
            }
            outputPaths.addAll(extraPaths);
            result = Result.OK;
        }

        if (result == Result.OK) {
            // check success status
            outOfScreen = computeOutOfScreen();
            if (outOfScreen != 0) {
                Logger.info(TAG, "bend failed: has points out of screen");
                restorePaths();
                result = Result.POINTS_OUT_OF_SCREEN;
            } else {
                // remove too small faces
                boolean removed = false;
                final Iterator<FoldPath> iterator = outputPaths.iterator();
                while (iterator.hasNext()) {
                    final FoldPath path = iterator.next();
                    // Pieces with fewer than three points cannot enclose an area and are dropped.
                    if (path.points.size() < 3) {
                        iterator.remove();
                        removed = true;
                    }
                }
                if (removed) {
                    // check that output paths have grown
                    if (outputPaths.size() <= oldPaths.size()) {
                        Logger.debug("Bender",
                                "updated paths size decreased, was " + oldPaths.size() + " but now only " + outputPaths.size());
                        restorePaths();
                        result = Result.HAS_NOT_GROWN;
                    } else {
                        result = Result.OK;
                    }
                }
            }
        } else if (result == Result.BEHIND_FOLD_LINE) {
            Logger.info(TAG, "bend failed: all points behind the fold line");
        }

        return result;
    }
}
