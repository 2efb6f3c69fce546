package c.a;

/**
 * A plain pair of floats: the ends of a segment and an intersection result.
 */
public class ac {

    public float a;
    public float b;

    public ac() {
    }
}
