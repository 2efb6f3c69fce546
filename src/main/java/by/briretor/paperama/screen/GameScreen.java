/*
 * Runs one puzzle level on screen: it loads a level, listens to the paper view for fold counts and
 * coverage results, turns those into a live 0–100 score, and decides between failing and solving
 * once the fold limit is reached. A fail raises the reset button with a padding slide driven by a
 * message handler, plus a blinking and cycling message. A solve records stars, unlocks the next
 * level or pack, saves progress, then launches the win dialog after a short hint animation. The
 * dialog's callbacks (finishLevel, retryLevel, useHint and so on) then move to the next level, the
 * levels list or the packs screen, opening a bonus image, illustration, ad or rate prompt on the
 * way.
 */
package by.briretor.paperama.screen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import by.briretor.paperama.achievement.AchievementRegistry;
import by.briretor.paperama.analytics.AnalyticsHelper;
import by.briretor.paperama.bonus.BonusTiles;
import by.briretor.paperama.checker.AreaChecker;
import by.briretor.paperama.dialog.ActivityGameWin;
import by.briretor.paperama.dialog.GameHintDialog;
import by.briretor.paperama.dialog.NoMoreHintsDialog;
import by.briretor.paperama.dialog.RatePromptDialog;
import by.briretor.paperama.navigation.PackNavigator;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelDescriptor;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.state.CloudSave;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.ProgressCalculator;
import by.briretor.paperama.util.RateOfferHelper;
import by.briretor.paperama.util.ScoreGrader;
import by.briretor.paperama.util.SettingsManager;
import by.briretor.paperama.view.PaperView;
import by.briretor.paperama.view.TextOverlayView;
import by.briretor.paperama.view.TutorialTextView;
import by.briretor.paperama.view.TutorialTextView.TutorialLevel;
import by.briretor.paperama.view.TutorialView;

import com.belvonix.paperama.R;

import common.display.ScreenSize;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Random;

public class GameScreen extends Screen implements View.OnClickListener, AreaChecker.AreaListener, PaperView.FoldListener {
	
	private static final String TAG = GameScreen.class.getSimpleName();
	
	/**
	 * Pooled record of one score reading and the elapsedRealtime at which it was taken; onResult
	 * fills these and pruneScoreHistory hands expired ones back.
	 */
	private static final class ScoreSample {
		public int score;
		public long timestamp;
		
		/**
		 * Shared by every GameScreen instance; poolCount tracks the pool's size so recycle can cap
		 * it at poolSize.
		 */
		private static final LinkedList<ScoreSample> pool = new LinkedList<ScoreSample>();
		private static int poolCount = 0;
		private static final int poolSize = 100;
		
		/**
		 * Preallocates poolSize samples; called from onFinishInflate, each call adds another batch
		 * and resets the counter to poolSize.
		 */
		public static void fillPool() {
			for (int i = 0; i < poolSize; i++) {
				pool.add(new ScoreSample());
			}
			poolCount = poolSize;
		}
		
		/**
		 * Returns a sample only while the pool holds fewer than 100; extra samples are dropped for
		 * the garbage collector.
		 */
		public static synchronized void recycle(ScoreSample sample) {
			if (poolCount < poolSize) {
				pool.add(sample);
				poolCount++;
			}
		}
		
		/**
		 * Takes a pooled sample when one is available, otherwise allocates a new one, so it never
		 * returns null; the caller overwrites both fields.
		 */
		public static synchronized ScoreSample obtain() {
			ScoreSample sample;
			if (pool.isEmpty()) {
				sample = new ScoreSample();
			} else {
				sample = pool.remove();
				poolCount--; 
			}
			return sample;
		}
	}
	
    private PaperView paperView;
    private TextOverlayView scoreOverlay;
    private TextView foldsText;
    private TextView limitText;
    private TextView levelTitle;
    private TextView levelMessage;
    private View comicsIcon;

	private View resetButton;
	private View undoButton;
	private View hintButton;
	private View menuButton;
	
	/**
	 * While true the tutorial's first message stands in for the level title: updateLevelTitle does
	 * nothing and the fold-count handler leaves the title and message views alone.
	 */
	private boolean firstMessageShown = false;
	/**
	 * Set once a level counts as solved; onResult then ignores further coverage results so the
	 * winning score stays fixed until resetState clears it.
	 */
	private boolean solved = false;
	
	/**
	 * Start time and end padding of the current panel slide; both are written just before a
	 * message is sent to animHandler, which reads them on every step.
	 */
	private long animStart;
	private int animTarget;
	
	/**
	 * elapsedRealtime when the level was loaded, used to report solve time in whole seconds.
	 */
	private long levelStartTime = -1;
	
	int score;
	Level level;
	
	/**
	 * Blocks clicks and back presses through canProcessClick from the moment a level is solved
	 * until resetRunnable runs after the win dialog opens.
	 */
	private boolean disabled = false;
	
	/**
	 * Recent scores from the last 1500 ms, oldest first; used to restore a better score that
	 * slipped away during the final fold.
	 */
	private LinkedList<ScoreSample> scoreHistory = new LinkedList<ScoreSample>();
	

	private final Random random = new Random();
	private int foldsUsed = 0;
	/**
	 * When extraScoreActive is set, readings of 97–99 on the last fold are raised to 100 until
	 * 1000 ms after extraScoreTime.
	 */
	private long extraScoreTime = -1;
	private boolean extraScoreActive = false;
	/**
	 * Set when the level end opened a bonus image or illustration in another activity; onResume
	 * consumes it once to offer the rate prompt on return.
	 */
	private boolean pendingDialog = false;
	
	private int failCount = 0;
	
	/**
	 * Posted 1000 ms after the win dialog is launched, which lifts the click block set when the
	 * level was solved.
	 */
	Runnable resetRunnable = new Runnable() {
		
		@Override
		public final void run() {
			Logger.debug(TAG, "disable flag was reset");
			disabled = false;
		}
	};
	
	/**
	 * Steps the panel's top padding about every 20 ms over 400 ms; message 1 grows the padding
	 * from 0 to animTarget, message 2 shrinks it from animTarget to 0. Example: animTarget 120 and
	 * 200 ms passed gives progress round(200 / 400 * 120) = 60, so both directions set 60. The
	 * last step snaps to the exact end value.
	 */
	@SuppressLint("HandlerLeak")
	private Handler animHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			long passed = SystemClock.elapsedRealtime() - animStart;
			int progress = Math.round(passed / 400f * animTarget);
			switch (msg.what) {
			case 1:
				if (passed < 400) {
					setPanelTopPadding(progress);
					sendEmptyMessageDelayed(1, 20);
				} else {
					setPanelTopPadding(animTarget);
				}
				break;
				
			case 2:
				if (passed < 400) {
					setPanelTopPadding(animTarget - progress);
					sendEmptyMessageDelayed(2, 20);
				} else {
					setPanelTopPadding(0);
				}
			}
		}
	};

	/**
	 * Messages shown after a failed attempt; index 0 is shown first and shakeRunnable cycles
	 * through them.
	 */
	private final String[] hintMessages;

	private int shakeIndex;
	
	/**
	 * Shakes the reset button and shows the next message every 6000 ms, reposting itself on
	 * resetButton; with two messages the text alternates 0, 1, 0, and so on.
	 */
	private final Runnable shakeRunnable = new Runnable() {
		
		@Override
		public final void run() {
			Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
			resetButton.startAnimation(anim);
			resetButton.postDelayed(this, 6000);
			
			shakeIndex = (shakeIndex + 1) % hintMessages.length;
			levelMessage.setText(hintMessages[shakeIndex]);
			levelMessage.setTextColor(Color.WHITE);
		}
	};
	
    public GameScreen(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // The layout editor's preview has no usable game resources, so the message array stays
        // null there.
        if (isInEditMode()) {
        	hintMessages = null;
        } else {
        	hintMessages = new String[] {
        			getResources().getString(R.string.game_not_enough_score_messages_1, ScoreGrader.okThreshold),
        			getString(R.string.game_not_enough_score_messages_2),
        	};
        }
        
        // goToLevels and finishLevel use this id as the screen to go back to, and the solve branch
        // looks it up to refresh star counts.
        screenId = R.id.screen_levels;
    }
    
    /**
     * Only touches the overlay when the text really changes, because onResult can call this many
     * times per fold.
     */
    private void updateScoreText() {
        String scoreString = String.valueOf(score);
        boolean needUpdate = scoreOverlay.getOverlayText() == null
        		|| !scoreOverlay.getOverlayText().equals(scoreString);
        if (needUpdate) {
        	scoreOverlay.setOverlayText(scoreString);
        }
    }
    
    /**
     * Works on the zero-based index: index 9 in a pack of 10 gives 10 < 10, false.
     */
    private boolean hasNextLevel() {
        LevelManager lm = getLevelManager();
        int levelCount = lm.getLevelCount(level.getPackTag());
        return level.getZeroBasedIndex() + 1 < levelCount;
    }
    
    /**
     * RateOfferHelper decides from the level and score whether to offer a rating; the dialog is
     * shown only when it says yes, and the result is returned to the caller.
     */
    private boolean maybeShowDialog() {
    	boolean shown = RateOfferHelper.tryOfferRate(
				GameScreen.this.getContext(), level, score);
		if (shown) {
			RatePromptDialog.newInstance().show(getFragmentTransaction(), dialogTag);
		}
		return shown;
    }
    
    /**
     * Picks at most one thing to show on leaving a solved level. A bonus-pack level with at least
     * 5 openable tiles opens a bonus image; a skippable level launches its illustration. Either
     * case sets pendingDialog and disables this view for 1000 ms. Otherwise an interstitial ad is
     * tried, and if none is shown the rate prompt is offered.
     */
    private void processLevelEnd() {
        boolean showedCleanAd = false;
        
        if (isBonusPack()) {
        	if (BonusTiles.getOpenableTiles(getContext()) >= 5) {
        		pendingDialog = true;
        		showedCleanAd = true;
        		setEnabled(false);
        		BonusTiles.openBonusImage(getGameActivity());
        		
        		postDelayed(new Runnable() {
					
					@Override
					public final void run() {
						setEnabled(true);
					}
				}, 1000);
        	}
        } else if (level != null && PackNavigator.isSkippable(level.getPackTag(), level.getZeroBasedIndex())) {
        	pendingDialog = true;
        	showedCleanAd = true;
        	setEnabled(false);
            PackNavigator.launchIllustration(getGameActivity(), level.getPackTag(), level.getZeroBasedIndex());
            postDelayed(new Runnable() {
				
				@Override
				public final void run() {
					setEnabled(true);
				}
			}, 1000);
        }
        
        if (!showedCleanAd && !getGameActivity().getAdManager().showInterstitialAd(getGameActivity(), level.getPackTag(), level.getNumber())) {
    		maybeShowDialog();
    	}
    }
    
    /**
     * Animates back to whichever screen screenId names.
     */
    private void goToLevels() {
    	container.startBackward(screenId);
    }
    
    private boolean isBonusPack() {
    	if (level == null) return false;
    	// Bonus pack is recognised by comparing the pack tag with the bonus tag string resource;
    	// no level means not bonus.
    	return getString(R.string.packs_box_levels_tag_bonus_1).equals(level.getPackTag());
    }
    
    /**
     * Reverses the fail layout: fades out the reset button and slides the panel padding from its
     * current value back to 0. It does nothing when the button is not visible, and it clears
     * queued steps of both directions so two slides never run at once.
     */
    private void animatePanelHide() {
		if (resetButton.getVisibility() == View.VISIBLE) {
			resetButton.setVisibility(View.INVISIBLE);
			AlphaAnimation alphaAnim = new AlphaAnimation(1, 0);
			alphaAnim.setDuration(400);
			resetButton.startAnimation(alphaAnim);
			
			View container = (View) undoButton.getParent();
			animTarget = container.getPaddingTop();
			animStart = SystemClock.elapsedRealtime();
			
			animHandler.removeMessages(1);
			animHandler.removeMessages(2);
			animHandler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * Instant version of animatePanelHide, used when a level is loaded or the screen is hidden.
	 */
	private void resetPanel() {
		setPanelTopPadding(0);
		resetButton.setVisibility(View.GONE);
	}
	
	/**
	 * Inflates the tutorial stub on first use; once inflated, the stub is gone and the inflated
	 * view is found by its own id. Returns null when neither exists.
	 */
	private TutorialTextView getTutorialView() {
		TutorialTextView tutorialView = (TutorialTextView) findViewById(R.id.game_tutorial_view);
		if (tutorialView == null) {
			ViewStub stub = (ViewStub) findViewById(R.id.game_tutorial_view_stub);
			if (stub != null) {
				tutorialView = (TutorialTextView) stub.inflate();
			}
		}
		return tutorialView;
	}
	
	private boolean isFirstTutorialLevel() {
		return level != null && getString(R.string.packs_box_levels_tag_first)
				.equals(level.getPackTag()) && level.getNumber() == 1;
	}
	
	private void updateLevelTitle() {
        // Does nothing while the first tutorial message replaces the title; the firstFoldReceiver
        // clears the flag and calls this again.
        if (level != null && !firstMessageShown) {
        	final LevelDescriptor details =  level.getDetails();
        	// Title is the level number plus the descriptor's resolved title, uppercased with
        	// Locale.US so the result does not depend on the device locale.
        	String title = getContext().getString(R.string.game_level_title,
        			level.getNumber(), details.resolveTitle(getContext())
        			).toUpperCase(Locale.US);
        	levelTitle.setText(title);
        	
        	// keep the duplicate title view in sync
        	View layerFix = findViewById(R.id.game_level_title_duplicate_for_stupid_fix);
        	if (layerFix instanceof TextView) {
        		((TextView) layerFix).setText(title);
        	}
        }
    }
	
	/**
	 * Clears per-attempt progress but not the level, the timers or the extra-score flag.
	 */
	private void resetState() {
		solved = false;
		score = 0;
		scoreHistory.clear();
		foldsUsed = 0;
    }
	
	/**
	 * Sets only top padding on the buttons' parent; left and bottom are forced to 0 and right is
	 * kept.
	 */
	private void setPanelTopPadding(int padding) {
		View container = (View) undoButton.getParent();
		container.setPadding(0, padding, container.getPaddingRight(), 0);
		container.requestLayout();
	}
	
	/**
	 * Leaves for the packs screen. If nothing was opened yet and a bonus tile is openable, the
	 * bonus image is opened first. When something was opened, the switch waits 1000 ms and is not
	 * animated; otherwise it animates back immediately.
	 */
	private void onPackCompleted(boolean cleanShown) {
		Logger.debug(TAG, "no next level: pack is completed");
		
		if (!cleanShown && isBonusPack() && BonusTiles.getOpenableTiles(getContext()) > 0) {
			BonusTiles.openBonusImage(getGameActivity());
			cleanShown = true;
		}
		
		if (cleanShown) {
			postDelayed(new Runnable() {
				
				@Override
				public final void run() {
					container.showScreen(R.id.screen_packs);
				}
			}, 1000);
		} else {
			container.startBackward(R.id.screen_packs);
		}
	}
	
	/**
	 * Chooses the next level to load. In the bonus pack it looks for the first unstarred level
	 * after the current one, then for the nearest unstarred level before it. Example: 10 levels,
	 * current 4, levels 5–10 starred, 3 starred and 2 unstarred gives 2. If none is found, the
	 * pack is completed. Other packs simply go to number + 1 while one exists.
	 */
	private void advanceLevel(boolean cleanShown) {
    	final String bonusTag = getString(R.string.packs_box_levels_tag_bonus_1);
    	if (bonusTag.equals(level.getPackTag())) {
    		final LevelManager lm = getLevelManager();
    		final int levelCount = lm.getLevelCount(bonusTag);
    		int targetLevel = -1;
    		for (int i = level.getNumber() + 1; i <= levelCount; i++) {
    			if (lm.getLevelStars(bonusTag, i) <= 0) {
    				targetLevel = i;
    				break;
    			}
    		}
    		
    		if (targetLevel < 0) {
    			for (int i = level.getNumber() - 1; i > 0; i--) {
    				if (lm.getLevelStars(bonusTag, i) <= 0) {
    					targetLevel = i;
    					break;
    				}
    			}
    		}
    		
    		if (targetLevel > 0) {
				Level nextLevel = getLevelManager().getLevel(level.getPackTag(), targetLevel);
				loadLevel(nextLevel);
			} else {
				onPackCompleted(cleanShown);
			}
    	} else {
	        if (hasNextLevel()) {
	            LevelManager lm = getLevelManager();
				Level nextLevel = lm.getLevel(level.getPackTag(),
	            		level.getNumber() + 1);
	            loadLevel(nextLevel);
	            updateTutorial();
	        } else {
	        	onPackCompleted(cleanShown);
	        }
    	}
    }
	
    /**
     * Undoes one fold; when that empties the history on the first tutorial level, the tutorial is
     * shown again.
     */
    private void undoFold() {
        if (paperView.hasHistory()) {
            paperView.undo();
            if (!paperView.hasHistory() && isFirstTutorialLevel()) {
                updateTutorial();
            }
        }
    }
    
    /**
     * Handles three things in order: the first-level intro message, the per-level tutorial text on
     * the first pack's levels 1 and 2 while unsolved, and removing the tutorial view entirely on
     * any other level. The fade-in at the end plays only if the tutorial ended up visible.
     */
    private void updateTutorial() {
    	if (isFirstTutorialLevel() && level.getStars() == 0) {
    		firstMessageShown = true;
			levelMessage.clearAnimation();
			levelMessage.setText(R.string.game_first_message_ever);
			levelMessage.setTextColor(Color.WHITE);
			levelMessage.setVisibility(View.VISIBLE);
			levelTitle.setVisibility(View.INVISIBLE);
		}
    	
    	if (getString(R.string.packs_box_levels_tag_first).equals(level.getPackTag())
    			&& level.getNumber() < 3) {
    		TutorialTextView tutorialView = getTutorialView();
            if (tutorialView != null) {
                if (level.getStars() == 0) {
                    TutorialLevel tutorialLevel = level.getNumber() == 1 ?
                            TutorialLevel.LEVEL_ONE : TutorialLevel.LEVEL_TWO;
                    tutorialView.setLevel(tutorialLevel);
                    tutorialView.setVisibility(View.VISIBLE);
                } else {
                    tutorialView.setVisibility(View.INVISIBLE);
                }
            }
    	} else {
    		TutorialView tutorialView = (TutorialView) findViewById(R.id.game_tutorial_view);
            if (tutorialView != null) {
            	tutorialView.setVisibility(View.GONE);
    			removeView(tutorialView);
    			Logger.debug(TAG, "tutorial removed");
    		}
    	}
    	
		TutorialView tutorialView = (TutorialView) findViewById(R.id.game_tutorial_view);
		if (tutorialView != null && tutorialView.getVisibility() == View.VISIBLE) {
			Animation anim = AnimationUtils.loadAnimation(
					getContext(), R.anim.fade_in);
			tutorialView.clearAnimation();
			tutorialView.startAnimation(anim);
		}
    }
	
	/**
	 * Refuses input while the level is locked after a solve, while the paper is being touched, or
	 * while a hint path is animating, so buttons cannot change state mid-gesture.
	 */
	private boolean canProcessClick() {
		boolean allow = false;
        if (disabled) {
        	Logger.warn(TAG, "wouldn't process click - disable flag is set");
        } else if (paperView.isTouching()) {
        	Logger.warn(TAG, "wouldn't process click - paper is touched");
        } else if (paperView.isHintAnimating()) {
        	Logger.warn(TAG, "wouldn't process click - path animation in progress");
        } else {
        	allow = true;
        }
		return allow;
	}

	/**
	 * Drops samples that are 1500 ms or older and recycles them; newer samples are kept whatever
	 * their position in the list.
	 */
	private void pruneScoreHistory() {
		Iterator<ScoreSample> iter = scoreHistory.iterator();
		while (iter.hasNext()) {
			ScoreSample sample = iter.next();
			if (SystemClock.elapsedRealtime() - sample.timestamp >= 1500) {
				iter.remove();
				ScoreSample.recycle(sample); 
			}
		}
	}

	@Override
	public final void onResult(int unfoldedLeft, int unfoldedRight,
			int unfoldedCenter) {
		// Once solved, later results only log, so the winning score is not overwritten by trailing
		// callbacks.
		if (solved) {
			Logger.debug(TAG, "onProgressChanged, ignore: " + score);
		}
		else {
			// Converts the three unfolded-area counts into a 0–100 score using the window size,
			// paper square size and the level's lock, special flag and two thresholds.
			score = ProgressCalculator.calculateProgress(getGameActivity().getWindowManager(), paperView. 
					getSquareSize(), unfoldedLeft, unfoldedRight, unfoldedCenter,
					level.getDetails().isLocked(), level.getDetails().isSpecial(),
					level.getDetails().getFirstThreshold(),
					level.getDetails().getSecondThreshold());
			
			int wallCount = level.getDetails().getWalls().length;
			// True while exactly one fold remains; for example, 3 walls and 2 folds made.
			boolean lastFold = foldsUsed == wallCount - 1;
			
			if (lastFold) {
				if (score >= 97 && score < 100) {
					// Escalation window: for 1000 ms after a lucky roll, near-perfect readings are
					// lifted to 100; after that the flag is cleared and a new roll is allowed.
					boolean canEscalate = SystemClock.elapsedRealtime() - extraScoreTime >= 1000; 
					if (canEscalate) {
						extraScoreActive = false;
					} 
					
					if (extraScoreActive) {
						score = 100;
					} else {
						// Chance of a lucky roll: at 97 the bound is round(100 / 2.2) = 45, so 1
						// in 45; at 98 or 99 it is 1 in 30. The roll itself only starts the
						// window; the reading that rolled it is not raised.
						int bound = score == 97 ? Math.round(100 / 2.2f) : 30;
						if (random.nextInt(bound) == 0) {
							extraScoreActive = true;
							extraScoreTime = SystemClock.elapsedRealtime();
							Logger.debug(TAG, "got extra score");
						}
					}
				} else if (extraScoreActive) {
					extraScoreActive = false;
				}
			}
			
			// With no folds made the score and history are wiped after the calculation, so an
			// untouched sheet always shows 0.
			if (!paperView.hasFolds()) {
				resetState();
			}
			
	        updateScoreText();
			pruneScoreHistory();
			// The current reading is always added after pruning, so the history has at least this
			// entry when the final fold is checked.
			ScoreSample newSample = ScoreSample.obtain();
			newSample.score = score;
			newSample.timestamp = SystemClock.elapsedRealtime();
			scoreHistory.add(newSample);
		}
	}

	/**
	 * Called by the paper view whenever the number of folds changes, including undo, reset and
	 * hint-driven folds.
	 */
	@Override
	public final void onFoldCountChanged(int foldCount, boolean performedByHint) {
		foldsUsed = foldCount;
		
		undoButton.setEnabled(foldCount > 0);
    	foldsText.setText(String.valueOf(foldCount));
    	
    	int solvedCount = level.getDetails().getWalls().length;
    	
    	// Re-reads coverage for the finished layout so the score matches the folds actually made
    	// rather than the last mid-drag result.
    	int[] result = paperView.getCheckResult();
    	onResult(result[0], result[1], result[2]);
    	
    	// On the final fold, a hint-made fold is scored 100. A fold made by hand may take back the
    	// best score of the last 1500 ms if it is at most 7 higher. Example: best 93 and final 88
    	// gives 93; best 93 and final 80 keeps 80. An empty history leaves maxScore at
    	// Integer.MIN_VALUE, so nothing is restored.
    	if (foldCount == solvedCount) {
			if (performedByHint) {
				score = 100;
	            updateScoreText();
				Logger.debug(TAG, "solved by hint");
			} else {
				pruneScoreHistory();
				int maxScore = Integer.MIN_VALUE;
				for (ScoreSample sample : scoreHistory) {
					if (sample.score > maxScore) {
						maxScore = sample.score;
					}
				}
				
				if (maxScore > score) {
					if (maxScore - score <= 7) {
						Logger.debug(TAG, "had better result, restored from "
								+ score + " to " + maxScore);
						score = maxScore;
						updateScoreText();
					} else {
						Logger.debug(TAG, "had better result, but diff is too big, can't restore from "
								+ score + " to " + maxScore);
					}
				} else {
					Logger.debug(TAG, "no better result, max was " + maxScore);
				}
			}
    	}
    	
    	ScoreGrader.Grade grade = ScoreGrader.gradeOf(score);
    	
    	// Reaching the limit with a failing grade starts the fail layout: the reset button fades
    	// in, the panel slides down, the title gives way to a blinking message, and the paper is
    	// disabled.
    	if (foldCount >= solvedCount) {
    		if (grade == ScoreGrader.Grade.FAIL) {
    			failCount++;
    			
    			SoundManager.getInstance(getContext()).playSound(R.raw.sound_lose);
    			resetButton.setVisibility(View.VISIBLE);

				AlphaAnimation alphaAnim = new AlphaAnimation(0, 1);
				alphaAnim.setDuration(400);
				resetButton.startAnimation(alphaAnim);
				
				int[] location = new int[2];
				resetButton.getLocationOnScreen(location);
				int originalTop = location[1];
				undoButton.getLocationOnScreen(location);
				// Slide distance equals undo top + reset height + margin − reset top. Example:
				// reset at y=200, undo at y=300, height 80 and margin 20 give 200 px of top
				// padding.
				animTarget = location[1] + resetButton.getHeight()
						+ getResources().getDimensionPixelSize(R.dimen.game_buttons_vertical_margin)
						- originalTop;
				animStart = SystemClock.elapsedRealtime();
				
				animHandler.removeMessages(1);
				animHandler.removeMessages(2);
				animHandler.sendEmptyMessage(1);
				
				comicsIcon.setVisibility(View.INVISIBLE);
				levelTitle.clearAnimation();
				levelTitle.setVisibility(View.INVISIBLE);
				levelMessage.setTextColor(getResources().getColor(R.color.game_error_message_color));
				levelMessage.setVisibility(View.VISIBLE);
				this.shakeIndex = 0;
				levelMessage.setText(hintMessages[this.shakeIndex]);
				
				AlphaAnimation messageBlinkAnim = new AlphaAnimation(0.2f, 1);
				messageBlinkAnim.setDuration(800);
				messageBlinkAnim.setRepeatMode(Animation.REVERSE);
				messageBlinkAnim.setRepeatCount(Animation.INFINITE);
				levelMessage.clearAnimation();
				levelMessage.startAnimation(messageBlinkAnim);
				// The delayed shake is posted on resetButton; the branch below removes it there.
				resetButton.postDelayed(shakeRunnable, 4000);
				
				paperView.setEnabledAnimated(false, true);
    		}
    	} else if (!firstMessageShown) {
			resetButton.clearAnimation();
			resetButton.removeCallbacks(shakeRunnable);
    		paperView.setEnabled(true);
    		if (PackNavigator.isSkippable(level.getPackTag(), level.getZeroBasedIndex())) {
    			comicsIcon.setVisibility(View.VISIBLE);
    		}
    		levelTitle.setVisibility(View.VISIBLE);
    		levelMessage.clearAnimation();
    		levelMessage.setVisibility(View.INVISIBLE);
    	}
    	
    	// A level counts as solved on a passing grade at the fold limit, or on AWESAME at any fold
    	// count.
    	if ((foldCount == solvedCount && grade != ScoreGrader.Grade.FAIL)
    			|| grade == ScoreGrader.Grade.AWESAME) {
    		solved = true;
    		failCount = 0;
    		
    		getGameActivity().getAdManager().onLevelSolved();
    		
    		int soundId;
    		final int stars;
    		// default sits with OK, so any grade other than GOOD or AWESAME earns 1 star and the
    		// good-win sound.
    		switch (grade) {
    		default:
			case OK:
				soundId = R.raw.sound_win_good;
				stars = 1;
				break;
				
			case GOOD:
				soundId = R.raw.sound_win_perfect;
				stars = 2;
				break;
				
			case AWESAME:
				soundId = R.raw.sound_win_awesome;
				stars = 3;
				break;
			}
    		SoundManager.getInstance(getContext()).playSound(soundId);
    		
    		// Seconds from loadLevel to now, rounded; for example, 12 400 ms gives 12.
    		int solveTime = Math.round((SystemClock.elapsedRealtime() - levelStartTime)
    				/ 1000f);
    		
    		getGameActivity().getStatistics().sendEvent(AnalyticsHelper.levelsCategory,
    				AnalyticsHelper.solveTimeAction,
    				level.getDetails().getTitle(), solveTime);
    		getGameActivity().getStatistics().sendEvent(AnalyticsHelper.levelsCategory,
    				AnalyticsHelper.solveStarsAction,
    				level.getDetails().getTitle(), stars);
    		
    		// The stored hint index is zero-based with −1 for none, so +1 reports how many hints
    		// were opened.
    		int openedHints = getLevelManager().getHintOpened(level.getPackTag(),
    				level.getNumber());
    		getGameActivity().getStatistics().sendEvent(AnalyticsHelper.levelsCategory,
    				AnalyticsHelper.solveOpenedHintsAction,
    				level.getDetails().getTitle(), openedHints + 1);
    		
    		String levelInfo = "Level " + level.getNumber() + ": "
    				+ level.getDetails().getTitle() + " solved in "
    				+ solveTime + " seconds with " + stars + " stars";
    		Logger.debug(TAG, levelInfo);
    		
    		// The first star in a bonus-pack level earns one more openable bonus tile; replays of
    		// an already starred level do not.
    		if (isBonusPack() && level.getStars() <= 0) {
    			SettingsManager sm = SettingsManager.getInstance(getContext().getApplicationContext());
    			sm.setBonusTilesCanOpen(sm.getBonusTilesCanOpen() + 1);
    		}
    		
    		final LevelManager levelManager = getLevelManager();
    		
    		// Stars are stored and the levels screen refreshed only when this solve beats the
    		// level's saved stars.
    		if (level.getStars() < stars) {
    			levelManager.recordStars(level, stars);
    			
    			// update progress in underlying levels screen
    			View screenView = container.findViewById(screenId);
    			final LevelsScreen screen;
    			if (screenView instanceof LevelsScreen) {
    				screen = ((LevelsScreen) screenView);
    			} else {
    				Logger.error(TAG, "previous view is not levels screen");
    				((LevelsScreen) container.findViewById(R.id.screen_bonus_levels)).refreshLevels();
    				screen = ((LevelsScreen) container.findViewById(R.id.screen_levels));
    			}
    			screen.refreshLevels();
    		}
    		
    		// The next level in the pack is unlocked; after a pack's last level, setSolvedPack is
    		// recorded unless the following pack is already unlocked, or for the fourth pack
    		// unless congrats were already shown.
    		if (hasNextLevel()) {
    			if (!levelManager.isLevelEnabled(level.getPackTag(), level.getNumber() + 1)) {
    				levelManager.unlockLevel(level.getPackTag(), level.getNumber() + 1);
				}
    		} else {
    			Logger.debug(TAG, "no more levels");
    			final String tag = level.getPackTag();
				final String firstTag = getString(R.string.packs_box_levels_tag_first);
				final String secondTag = getString(R.string.packs_box_levels_tag_second);
				final String thirdTag = getString(R.string.packs_box_levels_tag_third);
				final String fourthTag = getString(R.string.packs_box_levels_tag_fourth);
				
				if (tag.equals(firstTag)) {
					Logger.debug(TAG, "first pack completed");
					if (!levelManager.getPack(secondTag).isUnlocked()) {
						Logger.debug(TAG, "second pack is not unlocked yet, initiating unlock");
						getSettings().setSolvedPack(firstTag);
					}
				} else if (tag.equals(secondTag)) {
					Logger.debug(TAG, "second pack completed");
					if (!levelManager.getPack(thirdTag).isUnlocked()) {
						Logger.debug(TAG, "third pack is not unlocked yet, initiating unlock");
						getSettings().setSolvedPack(secondTag);
					}
				} else if (tag.equals(thirdTag)) {
					Logger.debug(TAG, "third pack completed");
					if (!levelManager.getPack(fourthTag).isUnlocked()) {
						Logger.debug(TAG, "fourth pack is not unlocked yet, initiating unlock");
						getSettings().setSolvedPack(thirdTag);
					}
				} else if (tag.equals(fourthTag)) {
					Logger.debug(TAG, "third pack completed");
					boolean shown = getSettings().isCongratsShown();
					if (!shown) {
						Logger.debug(TAG, "congrats dialog wasn't show yet, will be shown");
						getSettings().setSolvedPack(fourthTag);
					}
				}
    		}
    		
    		// save all progress
        	CloudSave.saveGame(getGameActivity());
    		
    		// Locks input, plays the hint path, and after 800 ms opens the win dialog; the lock
    		// lifts 1000 ms after that.
    		disabled = true;
        	paperView.startHintAnimation();
        	paperView.postDelayed(
    			new Runnable() {
    				
    				@Override
    				public final void run() {
    					ActivityGameWin.launch(GameScreen.this.getGameActivity(), stars, score);
    					postDelayed(resetRunnable, 1000);
    					
    					AchievementRegistry.checkLevel(getGameActivity(), level, score);
    				}
    			}, 800);
        	
			paperView.setEnabledAnimated(false, false);
    	}
	}
	
    /**
     * Prepares the screen for a fresh attempt: state, title, fold limit (the wall count), hint
     * data, comics icon, undo button and timer. Hints and gameplay music stay off on the first
     * pack's levels 1 and 2.
     */
    public final void loadLevel(Level level) {
    	AnalyticsHelper analytics = getGameActivity().getStatistics();
    	analytics.sendEvent(AnalyticsHelper.levelsCategory, AnalyticsHelper.openedAction,
    			level.getDetails().getTitle());
    	
    	disabled = false;
    	resetState();
    	firstMessageShown = false;
        this.level = level;
        
        paperView.clear();
        resetPanel();	

        updateLevelTitle();

        LevelDescriptor details = level.getDetails();

        String limitString = String.valueOf(details.getWalls().length);
        limitText.setText(limitString);

        paperView.setHintData(details);
        
        paperView.setEnabled(true);
        paperView.clear();
        
        // show/hide comics icon
        if (PackNavigator.isSkippable(level.getPackTag(), level.getZeroBasedIndex())) {
        	comicsIcon.setEnabled(true);
        	comicsIcon.setVisibility(View.VISIBLE);
        	PackNavigator.setTagLabel(level.getPackTag(), (TextView) comicsIcon);
        	Animation fadeAnim = AnimationUtils.loadAnimation(
					getContext(), R.anim.fade_in);
        	fadeAnim.setStartOffset(600);
        	comicsIcon.startAnimation(fadeAnim);
        } else {
        	comicsIcon.setEnabled(false);
        	comicsIcon.setVisibility(View.GONE);
        }
        
        undoButton.setEnabled(false);

        levelStartTime = SystemClock.elapsedRealtime();
        
        // disable hint button on the first two tutorial levels
        boolean hintsEnabled = !getString(R.string.packs_box_levels_tag_first)
               .equals(this.level.getPackTag()) || this.level.getNumber() > 2;
        hintButton.setEnabled(hintsEnabled);
        
        // start music
        if (!getString(R.string.packs_box_levels_tag_first)
               .equals(this.level.getPackTag()) || this.level.getNumber() > 2) {
        	SoundManager.getInstance(getContext()).startGameplayMusic();
        }
    }
    
    @Override
    public final void onResume() {
    	super.onResume();
    	
    	// Offers the rate prompt once on return from the bonus image or illustration, and only if
    	// there is a following level or no level at all.
    	if (pendingDialog) {
    		pendingDialog = false;
    		
	    	if (level == null || hasNextLevel()) {
	    		maybeShowDialog();
	    	}
    	}
    }
    
    @Override
    protected final void onShow() {
    	// Waits 600 ms before updating the tutorial, presumably so it appears after the screen
    	// transition.
    	postDelayed(new Runnable() {
			
			@Override
			public final void run() {
				updateTutorial();
			}
		}, 600);
	}
    
    @Override
    protected final void onHide() {
    	// Going back to the menus switches music, hides the tutorial, drops the fail panel and
    	// clears the input lock.
    	SoundManager.getInstance(getContext()).startMenuMusic();
    	
    	TutorialView tutorial = getTutorialView();
    	if (tutorial != null) {
			tutorial.setVisibility(View.INVISIBLE);
		}
    	
    	resetPanel();
    	disabled = false;
	}

	/**
	 * Back undoes the last fold while there is one, and leaves for the levels list only from a
	 * flat sheet.
	 */
	@Override
	public final void onBackPressed() {
		if (!canProcessClick()) {
			Logger.warn(TAG, "back press ignored");
		} else {
			if (paperView.hasHistory()) {
	            undoFold();
	        } else {
	        	goToLevels();
	        }
		}
	}
	
	/**
	 * Tells the store screen to return to this screen before moving forward to it.
	 */
	public final void openStore() {
		StoreScreen screen = (StoreScreen) getGameActivity().getScreens().findScreen(R.id.screen_store);
		screen.setScreenId(R.id.screen_game);
		
		container.startForward(R.id.screen_store);
	}
	
	/**
	 * Spends one hint point to show the next hint. The stored index moves from −1 to 0 or from n
	 * to n + 1. Points and the index are saved only if the paper view accepts the hint. Reaching
	 * here with no points only logs.
	 */
	public final void useHint() {
		int hintPoints = getSettings().getHintPoints();
		if (hintPoints <= 0) {
			Logger.error(TAG, "wtf, no hint points, how did I get there");
		} else {
			final LevelManager lm = getLevelManager();
			int openedHints = lm.getHintOpened(level.getPackTag(), level.getNumber());
			openedHints = openedHints < 0 ? 0 : openedHints + 1;
			final boolean success = paperView.showHint(openedHints); 
			Logger.debug(TAG, "get new hint shown: " + success);
			if (success) {
				animatePanelHide();
				SoundManager.getInstance(getContext()).playSound(R.raw.sound_hint);
				hintPoints--;
				getSettings().setHintPoints(hintPoints);
				lm.setHintOpened(level.getPackTag(), level.getNumber(), openedHints);
				
    			AnalyticsHelper analytics = getGameActivity().getStatistics();
    			analytics.sendEvent(AnalyticsHelper.hintsCategory,
    					AnalyticsHelper.getHintSucceedAction,
    					level.getDetails().getTitle(), hintPoints);
    			analytics = getGameActivity().getStatistics();
    			analytics.sendEvent(AnalyticsHelper.hintsCategory, AnalyticsHelper.hintOpenedAction,
    					level.getDetails().getTitle(), openedHints + 1);
			} else {
				Logger.warn(TAG, "hint failed to open, index = " + openedHints);
				
    			AnalyticsHelper analytics = getGameActivity().getStatistics();
    			analytics.sendEvent(AnalyticsHelper.hintsCategory,
    					AnalyticsHelper.getHintFailedAction,
    					level.getDetails().getTitle(), hintPoints);
			}
		}
	}
	
	/**
	 * Shows the most recently bought hint again without spending a point; does nothing when no
	 * hint was opened (index below 0).
	 */
	public final void showPreviousHint() {
		final LevelManager lm = getLevelManager();
		int openedHints = lm.getHintOpened(level.getPackTag(), level.getNumber());
		if (openedHints >= 0) {
			boolean success = paperView.showHint(openedHints);
			if (success) {
				animatePanelHide();
			}
			
			AnalyticsHelper analytics = getGameActivity().getStatistics();
			analytics.sendEvent(AnalyticsHelper.hintsCategory,
					AnalyticsHelper.showPrevAction,
					level.getDetails().getTitle(), openedHints);
			
			Logger.debug(TAG, "prev hint shown: " + success);
		}
	}
	
	/**
	 * Restarts the same level: clears score and history, then resets the paper.
	 */
	public final void resetLevel() {
		resetState();
		paperView.reset(true);
	}
	
	/**
	 * Win-dialog path to the levels list or packs screen. When processLevelEnd opened another
	 * activity, the switch waits 1000 ms and is not animated.
	 */
	public final void finishLevel() {
		processLevelEnd();
		
		if (hasNextLevel()) {
			if (!pendingDialog) {
				goToLevels();
    		} else {
    			postDelayed(new Runnable() {
					
					@Override
					public final void run() {
						container.showScreen(screenId);
					}
				}, 1000);
    		}
        } else {
        	onPackCompleted(pendingDialog);
        }
	}
	
	/**
	 * Runs the level-end handling, then loads the next unsolved level through advanceLevel,
	 * waiting 1000 ms first if another activity was launched; with no level it just returns to the
	 * levels list.
	 */
	public final void retryLevel() {
		if (level == null) {
			Logger.warn(TAG, "no current level info");
			goToLevels();
		} else {
			processLevelEnd();
			
			if (pendingDialog) {
				// move on once the bonus image or illustration has been launched
				postDelayed(new Runnable() {
					
					@Override
					public final void run() {
						advanceLevel(true);
					}
				}, 1000);
			} else {
				advanceLevel(false);
			}
		}
	}
	
	/**
	 * On the paper's first-fold broadcast during the unsolved first tutorial level, replaces the
	 * intro message with the fading-in level title.
	 */
	private final BroadcastReceiver firstFoldReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			if (isFirstTutorialLevel() && level.getStars() == 0) {
				firstMessageShown = false;
				updateLevelTitle();
				levelMessage.setVisibility(View.INVISIBLE);
				levelTitle.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
				levelTitle.startAnimation(anim);
			}
		}
	};
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Registered on the application-context broadcast manager; onDetachedFromWindow
		// unregisters from that same instance, so each attach is paired with a detach.
		IntentFilter intentFilter = new IntentFilter("by.briretor.paperama.view.FIRST_FOLD");
		LocalBroadcastManager.getInstance(getContext().getApplicationContext())
				.registerReceiver(firstFoldReceiver, intentFilter);
	}

	@Override
    public void onClick(View v) {
		if (!canProcessClick()) {
			Logger.warn(TAG, "button click ignored");
		} else {
			// Button 0 resets the sheet and tutorial state, button 1 undoes or clears, button 2
			// opens the hint dialog (or the no-hints dialog when no points are left) and button 3
			// goes back to the levels list.
			if (v.getId() == R.id.game_button_0) {
	        	paperView.reset(true);
	        	paperView.clearFirstFoldFlag();
	        	animatePanelHide();
	        	if (isFirstTutorialLevel()) {
					updateTutorial();
				}
	        } else if (v.getId() == R.id.game_button_1) {
	        	if (paperView.hasHistory()) {
	                undoFold();
	                if (!paperView.hasHistory()) {
						
					}
	            } else {
	                paperView.clear();
	            }
	        	animatePanelHide();
	        } else if (v.getId() == R.id.game_button_2) {
	        	final LevelManager lm = getLevelManager();
	        	int openedHints = lm.getHintOpened(level.getPackTag(),
	                    level.getNumber());
	        	int hintPoints = getSettings().getHintPoints();
	        	(hintPoints > 0 ?
	            		GameHintDialog.newInstance(paperView.getHintCount(), openedHints)
	            		: NoMoreHintsDialog.newInstance(paperView.getHintCount(), openedHints))
	            		.show(getFragmentTransaction(), dialogTag);
	        } else if (v.getId() == R.id.game_button_3) {
	    		goToLevels();
	        }
		}
    }
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext().getApplicationContext())
				.unregisterReceiver(firstFoldReceiver);
	}
	
	@Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if (!isInEditMode()) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            ScreenSize screenSize = new ScreenSize(
            		Math.max(dm.widthPixels, dm.heightPixels),
            		Math.min(dm.widthPixels, dm.heightPixels));
            // The long side over the short side gives the aspect; for example, 1024×768 gives
            // 1.33, so margins shrink, while 1920×1080 gives 1.78, so they stay. Zero sizes fall
            // back to 16/9, which keeps full margins.
            float ratio = screenSize.height > 0 && screenSize.width > 0 ?
                    ((float) screenSize.width) / screenSize.height : 16f / 9f;
            boolean reducedMargins = ratio <= 3f / 2f;
            if (reducedMargins) {
            	Logger.debug(TAG, "screen ratio is 4:3, reducing paddings");
            	ViewGroup container = (ViewGroup) findViewById(R.id.game_root_container);
            	int horizontalPadding = getResources()
            			.getDimensionPixelSize(R.dimen.game_padding_small);
            	container.setPadding(horizontalPadding, container.getPaddingTop(),
            			horizontalPadding, container.getPaddingBottom());
            	
            	int adsSidePadding = getResources()
            			.getDimensionPixelSize(R.dimen.game_panels_side_padding_small);
            	ViewGroup leftContainer = (ViewGroup) findViewById(R.id.game_panel_left);
            	leftContainer.setPadding(adsSidePadding,
            			leftContainer.getPaddingTop(),
            			leftContainer.getPaddingRight(),
            			leftContainer.getPaddingBottom());
            	ViewGroup rightContainer = (ViewGroup) findViewById(R.id.game_panel_right);
            	rightContainer.setPadding(rightContainer.getPaddingLeft(),
            			rightContainer.getPaddingTop(),
            			adsSidePadding,
            			rightContainer.getPaddingBottom());
            	ViewGroup resetButtonContainer = (ViewGroup) findViewById(R.id.game_reset_button_container);
            	resetButtonContainer.setPadding(resetButtonContainer.getPaddingLeft(),
            			resetButtonContainer.getPaddingTop(),
            			adsSidePadding,
            			resetButtonContainer.getPaddingBottom());
            }

            // The same object listens for coverage results and fold counts, and those callbacks
            // assume the views below are already looked up.
            paperView = (PaperView) findViewById(R.id.game_paper_view);
            paperView.setCheckListener(this);
            paperView.setListener(this);
            
            scoreOverlay = (TextOverlayView) findViewById(R.id.game_score_text);
            foldsText = (TextView) findViewById(R.id.game_folds_text);
            limitText = (TextView) findViewById(R.id.game_limit_text);
            levelTitle = (TextView) findViewById(R.id.game_level_title);
            levelMessage = (TextView) findViewById(R.id.game_level_message);
            
            resetButton = findViewById(R.id.game_button_0);
            resetButton.setOnClickListener(this);
            undoButton = findViewById(R.id.game_button_1);
            undoButton.setOnClickListener(this);
            hintButton = findViewById(R.id.game_button_2);
            hintButton.setOnClickListener(this);
            menuButton = findViewById(R.id.game_button_3);
            menuButton.setOnClickListener(this);
            
            comicsIcon = findViewById(R.id.game_comics_icon);
            
            // inflate tutorial view while one of the first two levels is unsolved
            String firstTag = getString(R.string.packs_box_levels_tag_first);
            int firstStars = getLevelManager().getLevelStars(firstTag, 1);
            int secondStars = getLevelManager().getLevelStars(firstTag, 2);
            // The tutorial stub is inflated up front, hidden, while either of the first pack's
            // first two levels has no stars; otherwise getTutorialView inflates it on demand.
            if (firstStars == 0 || secondStars == 0) {
            	ViewStub stub = (ViewStub) findViewById(R.id.game_tutorial_view_stub);
            	stub.inflate().setVisibility(View.INVISIBLE);
            }
            
            ScoreSample.fillPool();
        }
    }
}
