/*
 * Plays the fox waking, standing up and running off to the left. mixTexColor rises from 0 to 1
 * over 1 s, and then the stand frames play. The run loop then moves the fox in one jump per frame
 * across 6 s and calls finish() once the fox is past the left edge. Unlike the other pages, this
 * one draws the near tree and the dirt after the fox, so both cover it.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

import by.briretor.paperama.animation.PageFlipAction;

final class RunState extends IntroScreen.Page {
    private FoxScene.RunPhase phase = FoxScene.RunPhase.REVIVE;
    private float reviveTime = 0f;
    private float animTime = 0f;
    /**
     * offset holds the fox's run position. lastStep records which run step last moved it, and
     * starts at -1 so step 0 moves it.
     */
    private Vector2 offset = new Vector2();
    private int lastStep = -1;
    final FoxScene screen;

    RunState(FoxScene screen) {
        screen.super();
        this.screen = screen;
    }

    @Override
    final void onShow() {
        // Sets the fox to 18% of the tree height, the same baseline the run bob uses.
        screen.foxLayer.setY(screen.treeLayer.getHeight() * 0.18f);
        reviveTime = 0f;
        phase = FoxScene.RunPhase.REVIVE;
        screen.placeClouds();
        for (PageFlipAction pa : screen.clouds) pa.reset();
    }

    @Override
    final void render() {
        float t0 = 1f;
        float t1 = 6f;

        screen.sceneBatch.begin();
        screen.backgroundLayer.draw(screen.sceneBatch);
        for (PageFlipAction pa : screen.clouds) pa.update();
        screen.farTreesLayer.draw(screen.sceneBatch);
        screen.sceneBatch.end();


        screen.shaderBatch.begin();

        switch (phase) {
            case REVIVE: {
                screen.foxLayer.draw(screen.shaderBatch);
                float t = reviveTime / t0;
                if (t < 1f) {
                    screen.shader.setUniformf("mixTexColor", t);
                    reviveTime += Gdx.graphics.getDeltaTime();
                } else {
                    phase = FoxScene.RunPhase.STANDUP;
                }
            }
            break;
            case STANDUP: {
                // The alpha dips to 0.7 at most during the last 0.3 s of each frame.
                float frameTime = animTime % screen.standAnimation.getFrameDuration();
                float alpha = screen.standAnimation.getFrameDuration() - frameTime < 0.3f ? (screen.standAnimation.getFrameDuration() - frameTime) / 0.3f * 0.3f + 0.7f : 1f;
                // Switches at 4 s (five 1 s frames minus one). animTime is zeroed before the
                // key-frame lookup, so this call draws frame 1 and the run clock starts from 0.
                if (animTime >= screen.standAnimation.getAnimationDuration() - screen.standAnimation.getFrameDuration()) {
                    phase = FoxScene.RunPhase.RUN;
                    animTime = 0f;
                }
                TextureRegion keyFrame = screen.standAnimation.getKeyFrame(animTime);
                screen.foxLayer.setAlpha(alpha);
                screen.foxLayer.setRegion(keyFrame);
                screen.foxLayer.draw(screen.shaderBatch);
                animTime += Gdx.graphics.getDeltaTime();
            }
            break;
            case RUN:
                // In the last 0.3 s of each 1 s frame, alpha is the remaining time over 0.3; with
                // 0.15 s left it is 0.5.
                float frameTime = animTime % screen.runAnimation.getFrameDuration();
                // Here the alpha falls all the way toward 0 near the end of each frame, not toward
                // 0.7.
                float alpha = screen.runAnimation.getFrameDuration() - frameTime < 0.3f ? ((screen.runAnimation.getFrameDuration() - frameTime) / 0.3f) : 1f;
                // step counts whole 1 s frames, and x changes only when step changes, so the fox
                // jumps once per frame. progress = animTime / 6 maps x from foxStartX() minus 20%
                // of the fox width to minus the fox width. For a width of 1020 and a fox width of
                // 200 that runs from 780 to -200, and near step 3 (progress 0.5) x is about 290.
                int step = (int) (animTime / screen.runAnimation.getFrameDuration());
                if (step != lastStep) {
                    float progress = animTime / t1;
                    if (progress < 1f) {
                        lastStep = step;
                        offset.x = Interpolation.linear.apply((screen.foxStartX() - 0.2f * screen.foxLayer.getWidth()), -screen.foxLayer.getWidth(), progress);

                    } else {
                        offset.x = -screen.foxLayer.getWidth();
                        screen.finish();
                    }
                }
                // Even steps raise the fox by 8% of its height above the baseline, so it bobs once
                // per step; a 200-pixel fox rises 16 pixels.
                if (step % 2 == 0) {
                    offset.y = screen.treeLayer.getHeight() * 0.18f + 0.08f * screen.foxLayer.getHeight();
                } else {
                    offset.y = screen.treeLayer.getHeight() * 0.18f;
                }
                TextureRegion keyFrame = screen.runAnimation.getKeyFrame(animTime);
                screen.foxLayer.setX(offset.x);
                screen.foxLayer.setY(offset.y);
                screen.foxLayer.setAlpha(alpha);
                screen.foxLayer.setRegion(keyFrame);
                screen.foxLayer.draw(screen.shaderBatch);
                animTime += Gdx.graphics.getDeltaTime();
                break;
        }

        screen.shaderBatch.end();

        screen.sceneBatch.begin();
        screen.treeLayer.draw(screen.sceneBatch);
        screen.dirtLayer.draw(screen.sceneBatch);
        screen.sceneBatch.end();
    }
}
