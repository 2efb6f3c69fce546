package a.a;

import aurelienribon.tweenengine.TweenCallback;

/**
 * Adapter for the tween engine's base tween: repeat yoyo (a), delay (a) and callback (a), handed
 * on to the engine's tween or timeline.
 */
public abstract class BaseTween<T extends BaseTween<T>> {

    abstract aurelienribon.tweenengine.BaseTween<?> engine();

    /** Repeats back and forth; -1 forever. */
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T a(int count) {
        engine().repeatYoyo(count < 0 ? aurelienribon.tweenengine.Tween.INFINITY : count, 0f);
        return self();
    }

    public T a(float delay) {
        engine().delay(delay);
        return self();
    }

    public T a(final f callback) {
        engine().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
                callback.a(type);
            }
        });
        return self();
    }
}
