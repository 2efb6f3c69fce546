package by.briretor.paperama.scene;

import by.briretor.paperama.animation.PageFlipAction;

/**
 * Page that draws a still fox and ends the scene once every cloud reports it is finished.
 */
final class IdleState extends IntroScreen.Page {
    final FoxScene screen;

    IdleState(FoxScene screen) {
        screen.super();
        this.screen = screen;
    }

    @Override
    final void onShow() { }

    @Override
    final void onHide() {
        screen.batch3.begin();
        screen.backgroundLayer.draw(screen.batch3);
        screen.farTreesLayer.draw(screen.batch3);
        screen.treeLayer.draw(screen.batch3);

        boolean cloudsDone = true;
        for (PageFlipAction pa : screen.clouds) {
            pa.update();
            // update() runs for every cloud before the result is combined, so no cloud is skipped
            // once an earlier one is unfinished.
            cloudsDone = pa.isFinished() && cloudsDone;
        }
        screen.batch3.end();

        // The current frame is still drawn in full after finish() is called.
        if (cloudsDone) screen.finish();

        screen.shaderBatch.begin();
        screen.foxLayer.draw(screen.shaderBatch);
        screen.shaderBatch.end();

        screen.batch3.begin();
        screen.dirtLayer.draw(screen.batch3);
        screen.batch3.end();
    }
}
