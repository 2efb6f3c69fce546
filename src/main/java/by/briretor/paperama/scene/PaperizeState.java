/*
 * Plays the fox's paper change: mixTexColor rises from 0 to 1 over 2 s, the animate frames play,
 * then mixTexColor falls back to 0 over 2 s and the scene finishes. The background, trees and
 * clouds are drawn first, then the fox through the shader batch, then the dirt on top.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import by.briretor.paperama.animation.PageFlipAction;

final class PaperizeState extends IntroScreen.Page {
    private FoxScene.PaperPhase phase = FoxScene.PaperPhase.REVIVE;
    private float reviveTime = 0f;
    private float animTime = 0f;
    final FoxScene screen;

    PaperizeState(FoxScene screen) {
        screen.super();
        this.screen = screen;
    }

    @Override
    final void onShow() {
        // Restarts the phase and the ramp clock, and puts the clouds back at their targets before
        // they are reset.
        reviveTime = 0f;
        phase = FoxScene.PaperPhase.REVIVE;
        screen.placeClouds();
        for (PageFlipAction pa : screen.clouds) pa.reset();
    }

    @Override
    final void render() {
        float t0 = 2f;

        screen.sceneBatch.begin();
        screen.backgroundLayer.draw(screen.sceneBatch);
        screen.farTreesLayer.draw(screen.sceneBatch);
        screen.treeLayer.draw(screen.sceneBatch);
        for (PageFlipAction pa : screen.clouds) pa.update();
        screen.sceneBatch.end();

        screen.shaderBatch.begin();

        switch (phase) {
            case REVIVE: {
                screen.foxLayer.draw(screen.shaderBatch);
                float t = reviveTime / t0;
                // Once t reaches 1, the uniform keeps its last value below 1 and ANIMATE begins on
                // the next call.
                if (t < 1f) {
                    screen.shader.setUniformf("mixTexColor", t);
                    reviveTime += Gdx.graphics.getDeltaTime();
                } else {
                    phase = FoxScene.PaperPhase.ANIMATE;
                }
            }
            break;
            case ANIMATE: {
                float frameTime = animTime % screen.animateAnimation.getFrameDuration();
                // Over the last 0.3 s of each 1.5 s frame, alpha equals the remaining time plus
                // 0.7. At frameTime 1.35, 0.15 s remain, which gives 0.85.
                float alpha = screen.animateAnimation.getFrameDuration() - frameTime < 0.3f ? (screen.animateAnimation.getFrameDuration() - frameTime) / 0.3f * 0.3f + 0.7f : 1f;
                // Switches at 6.0 s (7.5 minus 1.5), when the closing frame 1 starts. This call
                // still draws that frame, and reviveTime is zeroed for the ramp back.
                if (animTime >= screen.animateAnimation.getAnimationDuration() - screen.animateAnimation.getFrameDuration()) {
                    phase = FoxScene.PaperPhase.PAPERIZE;
                    reviveTime = 0f;
                }
                TextureRegion keyFrame = screen.animateAnimation.getKeyFrame(animTime);
                screen.foxLayer.setAlpha(alpha);
                screen.foxLayer.setRegion(keyFrame);
                screen.foxLayer.draw(screen.shaderBatch);
                animTime += Gdx.graphics.getDeltaTime();
            }
            break;
            case PAPERIZE: {
                screen.foxLayer.draw(screen.shaderBatch);
                float t = reviveTime / t0;
                if (t < 1f) {
                    // The REVIVE ramp in reverse: at reviveTime 0.5, t is 0.25 and the uniform is
                    // 0.75.
                    screen.shader.setUniformf("mixTexColor", 1f - t);
                    reviveTime += Gdx.graphics.getDeltaTime();
                } else {
                    screen.finish();
                }
            }
            break;
        }

        screen.shaderBatch.end();

        screen.sceneBatch.begin();
        screen.dirtLayer.draw(screen.sceneBatch);
        screen.sceneBatch.end();
    }
}
