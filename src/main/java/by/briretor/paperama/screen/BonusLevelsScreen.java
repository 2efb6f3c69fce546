/*
 * A level grid for the bonus pack, with a bonus image that pulses while any bonus tiles can be
 * opened. openBonusPack loads the first bonus pack, records the screen to go back to and moves
 * forward to the bonus levels screen; goToMenu returns to that recorded screen, which is the
 * splash menu until openBonusPack sets another. The pulse starts on show and start, and is cleared
 * on stop, on hide and when the image is tapped.
 */
package by.briretor.paperama.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import by.briretor.paperama.bonus.BonusTiles;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.level.LevelPack;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

import java.util.List;

public class BonusLevelsScreen extends LevelsScreen {

    private static final String TAG = BonusLevelsScreen.class.getSimpleName();

    private View bonusImage;

    public BonusLevelsScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenId = R.id.screen_splash_menu;
    }

    private void startPulseAnimation() {
        final boolean openableTiles = BonusTiles.getOpenableTiles(getContext()) > 0;
        if (openableTiles) {
            // Scales between 90% and 115% about a point at 80% of the width and half the height,
            // reversing forever with one second per direction.
            Animation a = new ScaleAnimation(0.9f, 1.15f, 0.9f, 1.15f, Animation.RELATIVE_TO_SELF, 0.8f, Animation.RELATIVE_TO_SELF, 0.5f);
            a.setRepeatMode(Animation.REVERSE);
            a.setRepeatCount(Animation.INFINITE);
            a.setDuration(1000);
            bonusImage.startAnimation(a);
        }
    }

    public final void openBonusPack(int nextScreenId) {
        final LevelManager levelRepository = LevelManager.getInstance(getContext().getApplicationContext());
        List<LevelPack> bonusPacks = levelRepository.getBonusPacks();
        // With no bonus packs the call only logs, and no screen change happens.
        if (bonusPacks.isEmpty()) {
            Logger.warn(TAG, "no bonus packs loaded");
        } else {
            LevelPack bonusPack = bonusPacks.get(0);
            // Recorded before loading so goToMenu later returns to the caller, for example the
            // packs screen.
            setScreenId(nextScreenId);
            // The grid is filled before the transition starts, so the screen shows the bonus
            // levels as it appears.
            loadPack(bonusPack);
            container.startForward(R.id.screen_bonus_levels);
        }
    }

    @Override
	public final void onShow() {
        super.onShow();
        // Like the hide path, this only acts when the screen is visible.
        if (getVisibility() == View.VISIBLE) {
            startPulseAnimation();
        }
    }

    @Override
	protected final void onStart() {
        super.onStart();
        startPulseAnimation();
    }

    @Override
	protected final void onStop() {
        super.onStop();
        bonusImage.clearAnimation();
    }

    @Override
	public final void goToMenu() {
        container.startBackward(screenId);
    }

    @Override
	public final void onHide() {
        super.onHide();
        if (getVisibility() == View.VISIBLE) {
            bonusImage.clearAnimation();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bonusImage = findViewById(R.id.bonus_screen_image_text_view);
        bonusImage.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                BonusTiles.openBonusImage(getGameActivity());
                // Tapping the image stops the pulse straight away.
                bonusImage.clearAnimation();
            }
        });
    }

}
