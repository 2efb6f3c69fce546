/*
 * Draws the still scene with the fox in its current frame and calls finish() once every cloud
 * action reports finished. The fox, drawn through the shader batch, sits between the trees and the
 * dirt overlay.
 */
package by.briretor.paperama.scene;

import by.briretor.paperama.animation.PageFlipAction;

final class IdleState extends IntroScreen.Page {
    final FoxScene screen;

    IdleState(FoxScene screen) {
        screen.super();
        this.screen = screen;
    }

    @Override
    final void onShow() { }

    @Override
    final void render() {
        screen.sceneBatch.begin();
        screen.backgroundLayer.draw(screen.sceneBatch);
        screen.farTreesLayer.draw(screen.sceneBatch);
        screen.treeLayer.draw(screen.sceneBatch);

        boolean cloudsDone = true;
        for (PageFlipAction pa : screen.clouds) {
            pa.update();
            // isFinished() is evaluated before the AND, so every cloud is updated and checked on
            // every call.
            cloudsDone = pa.isFinished() && cloudsDone;
        }
        screen.sceneBatch.end();

        if (cloudsDone) screen.finish();

        screen.shaderBatch.begin();
        screen.foxLayer.draw(screen.shaderBatch);
        screen.shaderBatch.end();

        screen.sceneBatch.begin();
        screen.dirtLayer.draw(screen.sceneBatch);
        screen.sceneBatch.end();
    }
}
