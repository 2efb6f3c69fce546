package a.a;

/**
 * Adapter for the tween engine's callback under the name the scene code gives it: told the event
 * type (8 is complete).
 */
public interface f {

    void a(int type);
}
