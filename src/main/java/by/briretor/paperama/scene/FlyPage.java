/*
 * Plays the owl's take-off as a state machine advanced once per render() call. REVIVE ramps the
 * paper shader's mixTexColor uniform over 1.5 s, STANDUP plays standAnimation, and FLY climbs the
 * owl upward in hops of about 1.5 s until finish() is called. All sprites, batches and animations
 * belong to the OwlScene passed in, which must have filled them in create() before this page runs.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;

final class FlyPage extends IntroScreen.Page {
    /**
     * Only ever moves forward; onShow() does not reset it or the timers below.
     */
    private OwlScene.FlyStep state = OwlScene.FlyStep.REVIVE;

    /**
     * reviveTime drives REVIVE only; elapsed drives STANDUP, is zeroed, and is then reused as the
     * FLY clock.
     */
    private float reviveTime = 0, elapsed = 0;

    private Vector2 target = new Vector2();
    /**
     * Index of the last flight hop handled; -1 lets the first FLY frame (segment 0) start a hop.
     */
    private int lastSegment = -1;

    final OwlScene owner;

    FlyPage(OwlScene owner) {
        // Page is an inner class of IntroScreen, so it must be created with owner as its enclosing
        // instance.
        owner.super();
        this.owner = owner;
    }

    @Override
    final void onShow() {
        owner.moon.setPosition(owner.moonX(), owner.moonY());

        // Centres the origin so the setScale calls in FLY shrink the owl about its middle.
        owner.owlFrame.setOrigin(owner.owlFrame.getWidth() / 2, owner.owlFrame.getHeight() / 2);
    }

    @Override
    final void render() {
        // Layers back to front: sky gradient, stage with stars and moon, mountains and tree, the
        // owl through the paper shader, then fox_dirt over everything.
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
                // Reaches 1 after 1.5 s; the state changes on the first frame at or past that
                // point, so the last uniform value set is just under 1.
                final float mixColor = reviveTime / 1.5f;
                if (mixColor < 1) {
                    // The batch draws at end(), so a uniform set after draw() still applies to
                    // this frame's owl.
                    owner.paperShader.setUniformf("mixTexColor", mixColor);
                    reviveTime += Gdx.graphics.getDeltaTime();
                } else {
                    state = OwlScene.FlyStep.STANDUP;
                }
                break;
            case STANDUP:
                // standAnimation is five 1.5 s frames (7.5 s), so this fires at 6 s, as its last
                // frame begins.
                if (elapsed >= owner.standAnimation.getAnimationDuration() - owner.standAnimation.getFrameDuration()) { //check if entire animation is finished
                    state = OwlScene.FlyStep.FLY;
                    elapsed = 0;
                }
                owner.owlFrame.setRegion(owner.standAnimation.getKeyFrame(elapsed));
                owner.owlFrame.draw(owner.shaderBatch);
                elapsed += Gdx.graphics.getDeltaTime();
                break;
            case FLY:
                // Time into the current 1.5 s fly frame; the owl fades over the last 0.3 s of
                // each, e.g. 1.3 s in gives opacity 0.2 / 0.3 ≈ 0.67.
                final float curFlySegment = elapsed % owner.flyAnimation.getFrameDuration();
                final float subTimeLimit = 0.3f;
                float opacity;

                if (owner.flyAnimation.getFrameDuration() - curFlySegment < subTimeLimit) {
                    opacity = (owner.flyAnimation.getFrameDuration() - curFlySegment) / subTimeLimit;
                } else {
                    opacity = 1f; //owl opacity, the opacity needs to be gradually reduced
                    //in order to hide sprite when reached "point B"
                }

                // Changes about every 1.5 s; each change starts a new hop.
                final int curSegment = (int) (elapsed / (owner.flyAnimation.getFrameDuration()));
                if (curSegment != lastSegment) {
                    final float easeFly = elapsed / 8.0f;
                    // Shrinks the owl from 1.0 at 0 s to 0.8 at 8 s.
                    owner.owlFrame.setScale(0.8f + (1 - easeFly) * 0.2f);

                    if (easeFly < 1) {
                        lastSegment = curSegment;
                        // Hops start near 0, 1.5, 3 … 7.5 s, giving easeFly 0, 0.1875 … 0.9375, so
                        // y steps from just below the perch toward a quarter of the owl's height
                        // under the top edge.
                        target.y = Interpolation.linear.apply(owner.perchY() -
                              owner.owlFrame.getHeight() * 0.2f,
                              owner.height -
                                    owner.owlFrame.getHeight() * 0.25f,
                              easeFly);

                        // rustleSounds is null when the sound volume was 0 at create().
                        if (owner.rustleSounds != null) {
                            final int soundID = owner.random.nextInt(owner.rustleSounds.length);
                            owner.rustleSounds[soundID].play(owner.game.getSoundVolume());
                        }
                    } else {
                        // The hop near 9 s has easeFly 1.125, so the owl is placed at the top edge
                        // and the scene finishes.
                        target.y = owner.height;
                        owner.finish();
                    }
                }

                // Only y moves; x stays where OwlScene.create() placed the owl.
                owner.owlFrame.setY(target.y);
                owner.owlFrame.setAlpha(opacity);
                owner.owlFrame.setRegion(owner.flyAnimation.getKeyFrame(elapsed));
                owner.owlFrame.draw(owner.shaderBatch);

                elapsed += Gdx.graphics.getDeltaTime();
                break;
        }

        owner.shaderBatch.end();

        owner.sceneBatch.begin();
        owner.foxDirt.draw(owner.sceneBatch);
        owner.sceneBatch.end();
    }
}
