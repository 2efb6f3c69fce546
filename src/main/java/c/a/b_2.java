package c.a;

/**
 * A segment from (a(), b()) to (c(), d()).
 */
public interface b_2 {

    float a();

    float b();

    float c();

    float d();
}
