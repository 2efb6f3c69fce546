package a.a;

import aurelienribon.tweenengine.TweenEquation;
import aurelienribon.tweenengine.TweenEquations;

/**
 * Adapter for the tween engine's equations under the names the scene code reads: a_5 none, d_3
 * quadratic in and out.
 */
public final class h {

    public static final TweenEquation a_5 = TweenEquations.easeNone;
    public static final TweenEquation d_3 = TweenEquations.easeInOutQuad;

    private h() {
    }
}
