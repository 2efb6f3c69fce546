/*
 * Android Path that also keeps its vertices in a public list: moveTo and lineTo only record
 * points, lineTo skipping any point closer than one unit to the last one, and close replays the
 * list into the underlying Path.
 */
package by.briretor.paperama.bend;

import android.graphics.Path;

import geometry.primitives.Point;

import java.util.ArrayList;
import java.util.List;

public final class FoldPath extends Path {

    public final List<Point> points;
    private boolean added;

    public FoldPath() {
        super();
        this.points = new ArrayList<>();
    }

    /**
     * Compares squared distance with 1, so (0,0) and (0.6,0.6) are close (0.72) while (0,0) and
     * (1,0) are not.
     */
    public static boolean isClose(Point a, Point b) {
        final float dx = a.x - b.x;
        final float dy = a.y - b.y;
        return (dx * dx + dy * dy) < 1f;
    }

    /**
     * Whether the most recent lineTo stored its point; moveTo leaves it unchanged.
     */
    public final boolean getAdded() {
        return added;
    }

    @Override
    public final void close() {
        if (points.isEmpty()) {
            super.close();
        } else {
            final Point dp = points.get(0);
            super.moveTo(dp.x, dp.y);
            for (int i = 1; i < points.size(); i++) {
                final Point point = points.get(i);
                super.lineTo(point.x, point.y);
            }
            super.close();
        }
    }

    @Override
    public final void lineTo(float x, float y) {
        final Point point = new Point(x, y);
        if (!points.isEmpty()) {
            final Point last = points.get(points.size() - 1);
            if (isClose(last, point)) {
                added = false;
                return;
            }
        }
        added = true;
        points.add(point);
    }

    // just add to list, no need to update graphics
    @Override
    public final void moveTo(float x, float y) {
        points.add(new Point(x, y));
    }

    @Override
    public final void reset() {
        super.reset();
        points.clear();
    }
}
