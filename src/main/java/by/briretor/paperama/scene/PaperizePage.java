/*
 * Plays the owl coming to life and turning back to paper, stepping once per render() call. REVIVE
 * ramps the paper shader's mixTexColor from 0 to 1 over 2 s, ANIMATE plays animateAnimation, and
 * PAPERIZE ramps the uniform from 1 back to 0 over 2 s and then calls finish(). It draws the same
 * layers as the other owl pages and relies on OwlScene.create() having built them.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

final class PaperizePage extends IntroScreen.Page {
    private OwlScene.PaperizeStep state = OwlScene.PaperizeStep.REVIVE;

    /**
     * time clocks both shader ramps and is zeroed between them; elapsed is the ANIMATE clock.
     */
    private float time = 0, elapsed = 0;

    final OwlScene owner;

    PaperizePage(OwlScene owner) {
        owner.super();
        this.owner = owner;
    }

    @Override
    final void onShow() {
        // The moon starts at its resting place, since its rising move belongs to MoonPage.
        owner.moon.setPosition(owner.moonX(), owner.moonY());
    }

    @Override
    final void render() {
        owner.sceneBatch.begin();
        owner.shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        owner.shapeRenderer.rect(owner.width, owner.height,
              owner.topColor,
              owner.topColor,
              owner.bottomColor,
              owner.bottomColor);
        owner.shapeRenderer.end();
        owner.sceneBatch.end();

        owner.stage.act(Gdx.graphics.getDeltaTime());
        owner.stage.draw();

        owner.sceneBatch.begin();
        owner.owlMountains.draw(owner.sceneBatch);
        owner.owlTree.draw(owner.sceneBatch);
        owner.sceneBatch.end();

        owner.shaderBatch.begin();

        switch (state) {
            case REVIVE:
                owner.owlFrame.draw(owner.shaderBatch);
                // Reaches 1 after 2 s; the switch happens on the first frame at or past that
                // point, so the last uniform value set is just under 1.
                final float mixColor = time / 2.0f;
                if (mixColor < 1) {
                    owner.paperShader.setUniformf("mixTexColor", mixColor);
                    time += Gdx.graphics.getDeltaTime();
                } else {
                    state = OwlScene.PaperizeStep.ANIMATE;
                }

                break;
            case ANIMATE:
                // animateAnimation is six 1.5 s frames (9 s), so this fires at 7.5 s, as its last
                // frame begins.
                if (elapsed >= owner.animateAnimation.getAnimationDuration() - owner.animateAnimation.getFrameDuration()) { //check if entire animation is finished
                    state = OwlScene.PaperizeStep.PAPERIZE;
                    time = 0;
                }

                owner.owlFrame.setRegion(owner.animateAnimation.getKeyFrame(elapsed));
                owner.owlFrame.draw(owner.shaderBatch);
                elapsed += Gdx.graphics.getDeltaTime();
                break;
            case PAPERIZE:
                owner.owlFrame.draw(owner.shaderBatch);
                // E.g. time 0.5 gives a uniform of 0.75; once time reaches 2 s it stops advancing
                // and finish() is called.
                final float underPercent = time / 2.0f;
                if (underPercent < 1) {
                    owner.paperShader.setUniformf("mixTexColor", 1 - underPercent);
                    time += Gdx.graphics.getDeltaTime();
                } else {
                    owner.finish();
                }
                break;
        }

        owner.shaderBatch.end();

        owner.sceneBatch.begin();
        // Drawn last, so fox_dirt lies over every other layer, the owl included.
        owner.foxDirt.draw(owner.sceneBatch);
        owner.sceneBatch.end();
    }
}
