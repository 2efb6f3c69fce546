package a.a;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenEquation;

/**
 * Adapter for the tween engine's tween under the name the scene code gives it: to (a),
 * registerAccessor (a), call (b), target (d, a), ease (a), cast (a).
 */
public class d extends BaseTween<d> {

    final Tween tween;

    private d(Tween tween) {
        this.tween = tween;
    }

    @Override
    aurelienribon.tweenengine.BaseTween<?> engine() {
        return tween;
    }

    public static d a(Object target, int tweenType, float duration) {
        return new d(Tween.to(target, tweenType, duration));
    }

    public static void a(Class<?> type, final e accessor) {
        Tween.registerAccessor(type, new TweenAccessor<Object>() {
            @Override
            public int getValues(Object target, int tweenType, float[] returnValues) {
                return accessor.a(target, tweenType, returnValues);
            }

            @Override
            public void setValues(Object target, int tweenType, float[] newValues) {
                accessor.b(target, tweenType, newValues);
            }
        });
    }

    public static d b(f callback) {
        d call = new d(Tween.call(null));
        call.a(callback);
        return call;
    }

    public d d(float value) {
        tween.target(value);
        return this;
    }

    public d a(float first, float second) {
        tween.target(first, second);
        return this;
    }

    public d a(TweenEquation equation) {
        tween.ease(equation);
        return this;
    }

    public d a(Class<?> type) {
        tween.cast(type);
        return this;
    }
}
