package a.a;

import aurelienribon.tweenengine.Timeline;

/**
 * Adapter for the tween engine's timeline under the name the scene code gives it: a parallel
 * timeline (p) of pushed tweens (a).
 */
public class c_2 extends BaseTween<c_2> {

    final Timeline timeline;

    private c_2(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    aurelienribon.tweenengine.BaseTween<?> engine() {
        return timeline;
    }

    public static c_2 p() {
        return new c_2(Timeline.createParallel());
    }

    public c_2 a(d tween) {
        timeline.push(tween.tween);
        return this;
    }
}
