package a.a;

import aurelienribon.tweenengine.TweenManager;

/**
 * Adapter for the tween engine's manager under the name the scene code gives it: add (a),
 * killTarget (a), update (a) and killAll (a).
 */
public class i {

    private final TweenManager manager = new TweenManager();

    public void a(BaseTween<?> tween) {
        manager.add(tween.engine());
    }

    public void a(Object target) {
        manager.killTarget(target);
    }

    public void a(float delta) {
        manager.update(delta);
    }

    public void a() {
        manager.killAll();
    }
}
