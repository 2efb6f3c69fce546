/*
 * Shows the standard level packs as boxes, opens a pack's level grid when an unlocked box reports
 * a state change, and handles the unlock that follows a solved pack. showNextPackUnlock reads the
 * solved pack tag saved in settings, clears it, and either enables the next pack, saves to the
 * cloud and rebinds that pack's box, or, after the last pack, shows the game-finished dialog.
 * Binding the boxes waits for LevelManager through the loaded-listener callback when levels are
 * not ready. The bonus button is hidden on start and slid in on restore when bonus levels are
 * enabled, and its size follows the width of a side placeholder view.
 */
package by.briretor.paperama.screen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import by.briretor.paperama.dialog.GameFinishedDialog;
import by.briretor.paperama.level.LevelListener;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.level.LevelPack;
import by.briretor.paperama.level.PackBoxBinder;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.state.CloudSave;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.view.AspectRatioButton;
import by.briretor.paperama.view.ViewWithSizeChangeListener;

import com.belvonix.paperama.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PacksScreen extends Screen implements LevelManager.LevelsLoadedListener, LevelListener {

    private static final String TAG = PacksScreen.class.getSimpleName();

    /**
     * Order matters: the pack after tag i is tag i + 1, and that same index selects the box in
     * getStandardPacks, so both lists have to keep the same pack order.
     */
    private final List<String> packTags = Collections.unmodifiableList(Arrays.asList(getString(R.string.packs_box_levels_tag_first), getString(R.string.packs_box_levels_tag_second), getString(R.string.packs_box_levels_tag_third), getString(R.string.packs_box_levels_tag_fourth)));

    AspectRatioButton bonusButton;
    private ViewWithSizeChangeListener sidePlaceholder;

    public PacksScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void showNextPackUnlock() {
        String justSolvedPack = getSettings().getSolvedPack();
        if (justSolvedPack != null) {
            // Cleared before any check, so the unlock runs once even when the tag is unknown; the
            // later call from onRestore finds null and does nothing.
            getSettings().setSolvedPack(null);
            final int packIndex = packTags.indexOf(justSolvedPack);
            if (packIndex < 0) {
                Logger.warn(TAG, "no pack with tag " + justSolvedPack);
            } else {
                // Solving the second tag gives index 1 and unlocks the third; solving the fourth
                // gives 4, which equals the list size and leads to the dialog.
                final int nextPackIdx = packIndex + 1;
                if (nextPackIdx < packTags.size()) {
                    Logger.info(TAG, "pack screen detected that " + nextPackIdx + " pack was completed, showing animation for the next pack");
                    getLevelManager().enablePack(packTags.get(nextPackIdx));
                    CloudSave.saveGame(getGameActivity());
                    final List<LevelPack> list = getLevelManager().getStandardPacks();
                    // If the standard packs list is shorter, the pack is still enabled and saved
                    // but no box is rebound.
                    if (list.size() > nextPackIdx) {
                        final LevelPack nextPack = list.get(nextPackIdx);
                        final int viewId = nextPack.getViewId();
                        final PackBoxBinder binder = new PackBoxBinder(getGameActivity());
                        binder.setListener(this);
                        binder.bindPack(findViewById(viewId), nextPack);
                    }
                } else {
                    Logger.info(TAG, "pack screen detected that last pack was completed, showing dialog");
                    // Posted, so the dialog is shown from a later run on the UI thread.
                    post(new Runnable() {
                        @Override
                        public final void run() {
                            // An exception while showing the dialog is logged, and the
                            // game-finished dialog is then not shown.
                            try {
                                GameFinishedDialog finishedDialog = GameFinishedDialog.newInstance();
                                finishedDialog.show(getFragmentTransaction(), dialogTag);
                                // Marked only after show returned without an exception.
                                getSettings().setCongratsShown();
                            } catch (Exception e) {
                                Logger.error(TAG, "can't show game finished dialog", e);
                            }
                        }
                    });
                }
            }
        }
    }

    private void refreshPacks() {
        final LevelManager levelRepository = getLevelManager();
        if (levelRepository.isLoaded()) {
            Logger.info(TAG, "invalidating packs");
            populatePackBoxes();
        } else {
            // Both onFinishInflate and onShow reach this path, so the check stops the screen from
            // registering twice.
            if (!levelRepository.hasListener(this)) {
                Logger.info(TAG, "level packs are not ready yet, waiting for it");
                levelRepository.addListener(this);
            } else {
                Logger.info(TAG, "level packs are not ready yet and already waiting for it");
            }
        }
    }

    private void populatePackBoxes() {
        final List<LevelPack> list = getLevelManager().getStandardPacks();
        final PackBoxBinder binder = new PackBoxBinder(getGameActivity());
        binder.setListener(this);
        // Binder callbacks come back to onStateChanged on this screen.
        binder.bindPacks(list, findViewById(R.id.packs_box_list));
    }

    @Override
    public final void onLevelsLoaded() {
        final LevelManager levelRepository = getLevelManager();
        levelRepository.removeListener(this);
        if (levelRepository.isLoaded()) {
            Logger.info(TAG, "level packs are loaded, updating views");
            post(new Runnable() {
                @Override
                public final void run() {
                    populatePackBoxes();
                }
            });
        }
    }

    @Override
    public final void onStateChanged(int viewId) {
        SoundManager.getInstance(getContext()).playSound(R.raw.sound_button_click);
        final LevelPack pack = getLevelManager().getPackById(viewId);
        // A tap on a locked pack only plays the click sound.
        if (pack.isUnlocked()) {
            final LevelsScreen levelsScreen = (LevelsScreen) container.findScreen(R.id.screen_levels);
            // The pack is loaded into the levels screen before moving to it, so the grid is filled
            // as it appears.
            levelsScreen.loadPack(pack);
            container.startForward(R.id.screen_levels);
            Logger.info(TAG, "loading pack " + pack.getTitle());
        }
    }

    @Override
	public final void onShow() {
        super.onShow();
        refreshPacks();
        // Runs after the refresh above, so it uses the same level manager state the boxes were
        // bound from.
        showNextPackUnlock();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        bonusButton.clearAnimation();
        // Hidden at the start of each transition; onRestore shows it again if bonus levels are
        // enabled.
        bonusButton.setVisibility(INVISIBLE);
    }

    @Override
	protected final void onRestore() {
        super.onRestore();
        // onRestore runs from Screen.disableCache once the transition snapshot is released, so the
        // boxes are bound again against the live view.
        populatePackBoxes();
        showNextPackUnlock();
        if (getLevelManager().isBonusEnabled()) {
            this.post(new Runnable() {
                @Override
                public final void run() {
                    if (bonusButton.getVisibility() != View.VISIBLE) {
                        bonusButton.setVisibility(View.VISIBLE);
                    }
                    // slide the bonus button in from above
                    final TranslateAnimation a = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    a.setInterpolator(new DecelerateInterpolator());
                    a.setDuration(300);
                    // Keeps the button at its final position once the animation ends.
                    a.setFillAfter(true);
                    bonusButton.startAnimation(a);
                }
            });
        }
    }

    @Override
	public final void goToMenu() {
        container.startBackward(R.id.screen_splash_menu);
    }

    @Override
	public final void onHide() {
        super.onHide();
        getLevelManager().removeListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
        refreshPacks();

        bonusButton = (AspectRatioButton) findViewById(R.id.packs_screen_bonus_btn);
        sidePlaceholder = (ViewWithSizeChangeListener) findViewById(R.id.packs_screen_side_margin_placeholder);
        sidePlaceholder.setListener(new ViewWithSizeChangeListener.SizeChangeListener() {
            @Override
			public void onWidthChanged(int width) {
                final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bonusButton.getLayoutParams();
                layoutParams.width = width;
                // Height follows the button's aspect ratio, for example a width of 300 with a
                // ratio of 1.5 gives 200.
                layoutParams.height = Math.round(width / bonusButton.getAspectRatio());
                bonusButton.setLayoutParams(layoutParams);
            }
        });
        bonusButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View v) {
                ((BonusLevelsScreen) getGameActivity().getScreens().findScreen(R.id.screen_bonus_levels)).openBonusPack(R.id.screen_packs);
            }
        });
        bonusButton.setVisibility(INVISIBLE);
    }
}
