/*
 * Runs its timing through scene2d actions instead of per-frame state. onShow() queues a rotation
 * on starGroup, a move on the moon, and a finish action behind the move. render() advances these
 * through stage.act() while drawing the same layers as the other owl pages. The owl is drawn
 * without moving, and this page sets no mixTexColor value.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.AfterAction;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;

/**
 * Page where the stars turn and the moon rises into place; when the moon's actions finish, the
 * scene ends.
 */
final class MoonPage extends IntroScreen.Page {
    final OwlScene owner;

    MoonPage(OwlScene owner) {
        // Binds this Page to owner as its enclosing IntroScreen.
        owner.super();
        this.owner = owner;
    }

    @Override
    final void onShow() {

        // ----------------------------
        final RotateByAction starAction = Actions.action(RotateByAction.class);
        // The stars turn for 9 s, longer than the moon's 7 s move.
        starAction.setAmount();
        starAction.setDuration(9);
        starAction.setInterpolation(Interpolation.pow3Out);
        // Turns about the origin OwlScene.create() gave starGroup; pow3Out puts most of the turn
        // early.
        owner.starGroup.addAction(starAction);

        // Start point: the left edge, a quarter of the moon's scaled height below its resting y,
        // so the move carries the moon right and up.
        owner.moon.setPosition(0, owner.moonY() - owner.moon.getHeight() * owner.scale / 4);

        final MoveToAction moveAction = Actions.action(MoveToAction.class);
        moveAction.setPosition(owner.moonX(), owner.moonY());
        moveAction.setDuration(7);
        // sineOut slows the moon as it nears moonX(), moonY().
        moveAction.setInterpolation(Interpolation.sineOut);

        owner.moon.addAction(moveAction);
        // ----------------------------
        final Action finishAction = new Action() {
            @Override
            public final boolean act(float delta) {
                owner.finish();
                // Returning true marks the action done, so finish() is called once.
                return true;
            }
        };
        // Queued after the move, so finish() runs only once the moon has arrived. The stars may
        // still be turning at that point.
        final AfterAction wrapAction = Actions.action(AfterAction.class);
        wrapAction.setAction(finishAction);
        owner.moon.addAction(wrapAction);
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

        // Advancing the stage here runs the star, moon and finish actions; without it this page
        // would never end.
        owner.stage.act(Gdx.graphics.getDeltaTime());
        owner.stage.draw();

        owner.sceneBatch.begin();
        owner.owlMountains.draw(owner.sceneBatch);
        owner.owlTree.draw(owner.sceneBatch);
        owner.sceneBatch.end();

        owner.shaderBatch.begin();
        owner.owlFrame.draw(owner.shaderBatch);
        owner.shaderBatch.end();

        owner.sceneBatch.begin();
        owner.foxDirt.draw(owner.sceneBatch);
        owner.sceneBatch.end();
    }
}
