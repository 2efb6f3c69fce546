/*
 * Carries the data parsed for one level: a title or title resource, special and locked flags, two
 * float thresholds, wall segments and polygon vertices, all filled through setters after parsing.
 */
package by.briretor.paperama.level;

import android.content.Context;

import geometry.primitives.Point;

public final class LevelDescriptor {

    private String title;
    private boolean special = false;
    private boolean locked = false;
    /**
     * Both thresholds stay at -1f until a setter assigns them.
     */
    private float firstThreshold = -1f;
    private float secondThreshold = -1f;
    private Wall[] walls;
    private Point[] vertices;
    /**
     * Stays -1 unless set; findLevelTitleRes() in LevelManager also yields -1 when it finds no
     * usable resource.
     */
    private int titleResId = -1;

    /**
     * A positive resource id wins and is looked up in the context; zero or -1 falls back to the
     * raw title, which may be null.
     */
    public String resolveTitle(Context context) {
        return titleResId > 0 ? context.getString(titleResId) : title;
    }

    public void setFirstThreshold(float firstThreshold) {
        this.firstThreshold = firstThreshold;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * One wall segment from start to end; the no-arg constructor leaves both points null.
     */
    public static final class Wall {
        public Point start;
        public Point end;

        public Wall() {
        }

        public Wall(float x1, float y1, float x2, float y2) {
            this.start = new Point(x1, y1);
            this.end = new Point(x2, y2);
        }
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSpecial(boolean special) {
        this.special = special;
    }

    public void setWalls(Wall[] walls) {
        this.walls = walls;
    }

    public void setVertices(Point[] vertices) {
        this.vertices = vertices;
    }

    public Point[] getVertices() {
        return vertices;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public void setSecondThreshold(float secondThreshold) {
        this.secondThreshold = secondThreshold;
    }

    public Wall[] getWalls() {
        return walls;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSpecial() {
        return special;
    }

    public boolean isLocked() {
        return locked;
    }

    public float getFirstThreshold() {
        return firstThreshold;
    }

    public float getSecondThreshold() {
        return secondThreshold;
    }
}
