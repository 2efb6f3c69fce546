package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Page that fades the owl into paper, plays its animation, then fades the paper effect back out
 * and ends the scene.
 */
final class PaperizePage extends IntroScreen.Page {
    private OwlScene.PaperizeStep state = OwlScene.PaperizeStep.REVIVE;

    private float time = 0, elapsed = 0;

    final OwlScene owner;

    PaperizePage(OwlScene owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    final void onShow() {
        owner.moon.a(owner.startFadeIn(), owner.startFinishTween());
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

        switch (state) {
            case REVIVE:
                owner.owlFrame.a(owner.shaderBatch);
                // Fade-in takes 2 s, with mixTexColor going from 0 to 1.
                final float mixColor = time / 2.0f;
                if (mixColor < 1) {
                    owner.paperShader.a("mixTexColor", mixColor);
                    time += Gdx.b.c();
                } else {
                    state = OwlScene.PaperizeStep.ANIMATE;
                }

                break;
            case ANIMATE:
                // Same end test as FlyPage: the last frame's start time ends the animation. time
                // is reset so PAPERIZE can count its own 2 s.
                if (elapsed >= owner.animateAnimation.b() - owner.animateAnimation.a()) { //check if entire animation is finished
                    state = OwlScene.PaperizeStep.PAPERIZE;
                    time = 0;
                }

                final TextureRegion get = owner.animateAnimation.a(elapsed);
                owner.owlFrame.a(get);
                owner.owlFrame.a(owner.shaderBatch);
                elapsed += Gdx.b.c();
                break;
            case PAPERIZE:
                owner.owlFrame.a(owner.shaderBatch);
                final float underPercent = time / 2.0f;
                if (underPercent < 1) {
                    // Fades the mix back down from 1 to 0 over 2 s, then ends the scene. finish()
                    // is called on every frame after that until the page changes.
                    owner.paperShader.a("mixTexColor", 1 - underPercent);
                    time += Gdx.b.c();
                } else {
                    owner.finish();
                }
                break;
        }

        owner.shaderBatch.c();

        owner.batch4.a();
        owner.foxDirt.a(owner.batch4);
        owner.batch4.c();
    }
}
