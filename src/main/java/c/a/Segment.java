package c.a;

/**
 * A segment from (getStartX(), getStartY()) to (getEndX(), getEndY()).
 */
public interface Segment {

    float getStartX();

    float getStartY();

    float getEndX();

    float getEndY();
}
