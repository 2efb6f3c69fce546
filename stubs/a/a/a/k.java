package a.a.a;

import aurelienribon.tweenengine.equations.Sine;

/**
 * Adapter for the tween engine's sine equations: c is in and out.
 */
public final class k {

    public static final Sine c = Sine.INOUT;

    private k() {
    }
}
