package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Page where the stars fade in and the moon rises into place; when the moon's actions finish, the
 * scene ends.
 */
final class MoonPage extends IntroScreen.Page {
    final OwlScene owner;

    MoonPage(OwlScene owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    final void onShow() {

        // ----------------------------
        final com.badlogic.gdx.e.a.a.f starAction = Actions.a(com.badlogic.gdx.e.a.a.f.class);
        // Star fade runs for 9 s, longer than the moon's 7 s move.
        starAction.e();
        starAction.d(9);
        starAction.a(Interpolation.h);
        owner.starGroup.a(starAction);

        // Starts the moon at the left edge and a quarter of its scaled size below its rest height,
        // then moves it to its rest position.
        owner.moon.a(0, owner.startFinishTween() - owner.moon.l() * owner.scale / 4);

        final com.badlogic.gdx.e.a.a.d moveAction = Actions.a(com.badlogic.gdx.e.a.a.d.class);
        moveAction.a(owner.startFadeIn(), owner.startFinishTween());
        moveAction.d(7);
        moveAction.a(Interpolation.q);

        owner.moon.a(moveAction);
        // ----------------------------
        final Action finishAction = new Action() {
            @Override
            public final boolean a(float delta) {
                owner.finish();
                return true;
            }
        };
        // Queued after the move, so finish() runs only once the moon has arrived. The stars may
        // still be fading at that point.
        final com.badlogic.gdx.e.a.a.b_2 wrapAction = Actions.a(com.badlogic.gdx.e.a.a.b_2.class);
        wrapAction.a(finishAction);
        owner.moon.a(wrapAction);
    }

    @Override
    final void onHide() {
        owner.batch4.a();
        owner.shapeRenderer.a(ShapeRenderer.ShapeType.Filled);
        owner.shapeRenderer.a(owner.width, owner.height,
              owner.topColor,
              owner.topColor,
              owner.bottomColor,
              owner.bottomColor);
        owner.shapeRenderer.a();
        owner.batch4.c();

        owner.stage.a(Gdx.b.c());
        owner.stage.a();

        owner.batch4.a();
        owner.owlMountains.a(owner.batch4);
        owner.owlTree.a(owner.batch4);
        owner.batch4.c();

        owner.shaderBatch.a();
        // On this page the owl is shown only as a static sprite.
        owner.owlFrame.a(owner.shaderBatch);
        owner.shaderBatch.c();

        owner.batch4.a();
        owner.foxDirt.a(owner.batch4);
        owner.batch4.c();
    }
}
