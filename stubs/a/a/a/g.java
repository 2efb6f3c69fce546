package a.a.a;

import aurelienribon.tweenengine.equations.Linear;

/**
 * Adapter for the tween engine's linear equation: a is in and out.
 */
public final class g {

    public static final Linear a = Linear.INOUT;

    private g() {
    }
}
