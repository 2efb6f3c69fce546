package a.a;

/**
 * Adapter for the tween engine's accessor under the name the scene code gives it: reads (a) and
 * writes (b) a target's values of a tween type.
 */
public interface e {

    int a(Object target, int tweenType, float[] returnValues);

    void b(Object target, int tweenType, float[] newValues);
}
