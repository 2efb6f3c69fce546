/*
 * Runs the splash sequence and then the main menu on one screen. When shown during a splash, it
 * waits for window focus and prepares a folding sound asynchronously. A prepared callback, an
 * error callback, a 2500 ms timeout or an exception then starts the frame-by-frame logo animation.
 * That animation ends through the logo's finish callback or a fallback timeout. If levels are
 * loaded by then, the play background, loading text, buttons and toggles animate into place, and
 * the end of the scale animation reveals the menu. Otherwise the screen waits in onLevelsLoaded,
 * or finishes the activity if loading failed. The ready and frameAnimationRunning flags, plus
 * messages on one handler, keep these paths from running twice.
 */
package by.briretor.paperama.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.Toast;
import android.widget.ToggleButton;

import by.briretor.paperama.DebugFlags;
import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.ParentActivity;
import by.briretor.paperama.StoreType;
import by.briretor.paperama.animation.AnimationEndAdapter;
import by.briretor.paperama.dialog.ExitPromptDialog;
import by.briretor.paperama.dialog.IllustrationPickerDialog;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;
import by.briretor.paperama.view.ScaledLogoView;

import com.belvonix.paperama.R;

/**
 * A Screen that is also the click listener for every menu button and a levels-loaded listener on
 * the LevelManager singleton.
 */
@SuppressLint("HandlerLeak")
public class SplashMenuScreen extends Screen implements View.OnClickListener, LevelManager.LevelsLoadedListener {
	static final String TAG = SplashMenuScreen.class.getSimpleName();
	
	/**
	 * The what code for the message that ends the logo animation; arg1 records which of the two
	 * senders in startFrameAnimation posted it.
	 */
	private static final int MSG_TRANSFORMATION_FINISHED = 0x01;
	/**
	 * Posted 2500 ms before the sound finishes preparing; if it arrives first, the animation
	 * starts without sound.
	 */
	private static final int MSG_MEDIA_PLAYER_TIMEOUT = 0x02;
	ScaledLogoView logo;
	private View loadingText;
	private View playBackground;
	private View playButton;
	View storeButton;
	View achievementsButton;
	View aboutButton;
	private Button bonusButton;
	private View splashLogo;
	/**
	 * The sound-loading runnable from onShow, held here while the window has no focus; it runs and
	 * is cleared on focus, or is dropped by onHide.
	 */
	private Runnable pendingRunnable;
	/**
	 * Keeps auto sign-in to one call per screen instance, since nothing in this class sets it back
	 * to false.
	 */
	private boolean signInStarted = false;
	private ToggleButton soundToggle;
	private ToggleButton sfxToggle;
	/**
	 * True once showMenu has run and false again when onShow restarts the splash; onClick ignores
	 * input while false, and a sound prepared after it turns true is released unplayed.
	 */
	boolean ready;
	/**
	 * Set just before the logo restarts and reset in onShow; the prepared, error and timeout paths
	 * check it so the animation is not started a second time.
	 */
	boolean frameAnimationRunning;
	/**
	 * The player for the folding sound, or null when none is loaded; releaseFoldingSound is the
	 * only place that sets it back to null.
	 */
	MediaPlayer foldingSound;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * builds this view.
	 */
	Handler handler = new Handler() {
		/* (non-Javadoc)
		 * @see android.os.Handler#handleMessage(android.os.Message)
		 */
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_TRANSFORMATION_FINISHED: {
				Logger.debug(TAG, "handler: animation finished by " + (msg.arg1 == 3 ? "callback" : "timeout"));
				final LevelManager levelManager = LevelManager.getInstance(getContext().getApplicationContext());
				// Levels are still loading: register so onLevelsLoaded can run the same reveal
				// sequence once they finish.
				if (!levelManager.isLoaded()) {
					Logger.debug(TAG, "frame animation is ended, but still no puzzles");
					levelManager.addListener(SplashMenuScreen.this);
				} else {
					Logger.debug(TAG, "frame-by-frame animation finished, starting scale animation");
					// Only the first finish of the splash can trigger auto sign-in, as the flag is
					// set before the call.
					if (getGameActivity().shouldAutoSignIn() && !signInStarted) {
						Logger.debug(TAG, "auto sign in after splash shown");
						signInStarted = true;
						ParentActivity activity = getGameActivity();
						activity.beginUserInitiatedSignIn();
						activity.getGameHelper().setConnectOnStart(false);
					}
					// The play background grows from nothing around its centre with an overshoot;
					// its end, not the other animations, is what switches to the menu.
					ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(300);
					scaleAnimation.setInterpolator(new OvershootInterpolator());
					scaleAnimation.setFillAfter(true);
					scaleAnimation.setAnimationListener(new AnimationEndAdapter() {
						/*
						 * (non-Javadoc)
						 * 
						 * @see android.view.animation.Animation.
						 * AnimationListener
						 * #onAnimationEnd(android.view.animation.Animation)
						 */
						@Override
						public void onAnimationEnd(Animation animation) {
							showMenu();
							getGameActivity().onSplashFinished();
						}
					});
					playBackground.setVisibility(VISIBLE);
					playBackground.startAnimation(scaleAnimation);

					// The loading text slides down by its own height while fading to transparent
					// over the same 300 ms, and fill-after keeps it hidden at the end.
					TranslateAnimation translateAnimation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
					translateAnimation.setDuration(300);
					translateAnimation.setFillAfter(true);
					Animation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(300);
					alphaAnimation.setFillAfter(true);
					AnimationSet set = new AnimationSet(true);
					set.addAnimation(translateAnimation);
					set.addAnimation(alphaAnimation);
					set.setDuration(300);
					set.setFillAfter(true);
					loadingText.startAnimation(set);

					// One animation object drives all three buttons so they move in step, each
					// starting one parent height below its resting place.
					TranslateAnimation slideIn = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
							Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
					slideIn.setInterpolator(new DecelerateInterpolator());
					slideIn.setDuration(300);
					slideIn.setFillAfter(true);

					achievementsButton.setVisibility(VISIBLE);
					achievementsButton.startAnimation(slideIn);

					storeButton.setVisibility(VISIBLE);
					storeButton.startAnimation(slideIn);

					aboutButton.setVisibility(VISIBLE);
					aboutButton.startAnimation(slideIn);
					
					slideIn.setAnimationListener(new AnimationEndAdapter() {
						/* (non-Javadoc)
						 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
						 */
						@Override
						public void onAnimationEnd(Animation animation) {
							// Only on Amazon store builds are the fill-after transforms cleared
							// when the slide ends; these buttons also get software layers in
							// onFinishInflate.
							if (PaperamaActivity.getStoreType() == StoreType.AMAZON) {
								Logger.debug(TAG, "button animation cleared");
								achievementsButton.clearAnimation();
								storeButton.clearAnimation();
								aboutButton.clearAnimation();
							}
						}
					});
					
					// The variable is reused for the toggles, which drop in from one of their own
					// heights above.
					slideIn = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
							Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
					slideIn.setInterpolator(new DecelerateInterpolator());
					slideIn.setDuration(300);
					slideIn.setFillAfter(true);

					soundToggle.setVisibility(VISIBLE);
					soundToggle.startAnimation(slideIn);

					sfxToggle.setVisibility(VISIBLE);
					sfxToggle.startAnimation(slideIn);
					
					if (getLevelManager().isBonusEnabled()) {
						animateBonusButton();
					}
				}
				break;
			}
			// The timeout can arrive after the prepared or error callback has already started the
			// animation; in that case it does nothing.
			case MSG_MEDIA_PLAYER_TIMEOUT: {
				Logger.debug(TAG, "media player timeout! starting animation without sound");
				if (frameAnimationRunning) {
					Logger.error(TAG, "frame animation is already playing during media player timeout");
					break;
				}
				releaseFoldingSound();
				startFrameAnimation();
				break;
			}
			}
		}
	};

	public SplashMenuScreen(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Both finish paths send the same message: the logo's callback with arg1 3, and a delayed
	 * fallback with arg1 2. Each send first removes any queued copy, so at most one copy waits in
	 * the queue at a time.
	 */
	private void startFrameAnimation() {
		post(new Runnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public final void run() {
				// arg1 tells how the animation ended: 3 - by callback, 2 - by timeout
				logo.setListener(new ScaledLogoView.FinishListener() {
					@Override
					public final void onFinished() {
						handler.removeMessages(MSG_TRANSFORMATION_FINISHED);
						Message msg = handler.obtainMessage(MSG_TRANSFORMATION_FINISHED, 3, 0);
						handler.sendMessage(msg);
					}
				});
				// The fallback waits twice the logo's total delay, e.g. a total delay of 1200 ms
				// gives a 2400 ms timeout.
				int totalDelay = 2 * logo.getTotalDelay();
				handler.removeMessages(MSG_TRANSFORMATION_FINISHED);
				Message msg = handler.obtainMessage(MSG_TRANSFORMATION_FINISHED, 2, 0);
				handler.sendMessageDelayed(msg, totalDelay);
				Logger.debug(TAG, "frame-by-frame animation will finish by timeout in " + totalDelay + " ms");

				frameAnimationRunning = true;
				logo.restart();
				// Posted again, so the container hears that the splash started only after the
				// restart, and only while it still reports the splash as pending.
				post(new Runnable() {
					@Override
					public final void run() {
						if (container.isSplashPending())
							container.onSplashStarted();
					}
				});
			}
		});
	}
	
	/**
	 * Puts every view in its final menu state. clearAnimation drops fill-after transforms so the
	 * views sit at their layout positions. Setting ready enables clicks. The play background and
	 * logo are hidden only after work already queued on the play button, and the container is told
	 * the menu is shown in a later post.
	 */
	final void showMenu() {
		ready = true;
		logo.reset();
		playButton.setVisibility(VISIBLE);
		playButton.bringToFront();
		playButton.post(new Runnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public final void run() {
				playBackground.clearAnimation();
				playBackground.setVisibility(GONE);
				logo.setVisibility(GONE);
			}
		});
		loadingText.clearAnimation();
		loadingText.setVisibility(INVISIBLE);
		storeButton.clearAnimation();
		storeButton.setVisibility(VISIBLE);
		achievementsButton.clearAnimation();
		achievementsButton.setVisibility(VISIBLE);
		aboutButton.clearAnimation();
		aboutButton.setVisibility(VISIBLE);
		soundToggle.clearAnimation();
		soundToggle.setVisibility(VISIBLE);
		sfxToggle.clearAnimation();
		sfxToggle.setVisibility(VISIBLE);
		// The bonus button is forced visible only while this screen is visible and the bonus is
		// enabled.
		if (getVisibility() == VISIBLE && getLevelManager().isBonusEnabled()) {
			bonusButton.clearAnimation();
			bonusButton.setVisibility(VISIBLE);
		}
		post(new Runnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public final void run() {
				container.onMenuShown();
			}
		});
	}
	
	/**
	 * Cancels the media timeout before anything else, so a released player never triggers the
	 * silent-start path. With no player it does nothing more. Exceptions from release are logged
	 * and ignored, and the field is nulled either way.
	 */
	final void releaseFoldingSound() {
		handler.removeMessages(MSG_MEDIA_PLAYER_TIMEOUT);
		
		if (foldingSound != null) {
			try {
				foldingSound.release();
			} catch (Exception e) {
				Logger.debug(TAG, "can't unload folding sound", e);
			}
			foldingSound = null;
			Logger.debug(TAG, "folding sound unloaded");
		}
	}

	/**
	 * Slides the bonus button in from one of its own widths to the left; the earlier
	 * clearAnimation replaces any running or filled animation.
	 */
	private void animateBonusButton() {
		TranslateAnimation slideIn = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, 
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
		slideIn.setInterpolator(new DecelerateInterpolator());
		slideIn.setDuration(300);
		slideIn.setFillAfter(true);

		bonusButton.clearAnimation();
		bonusButton.setVisibility(VISIBLE);
		bonusButton.startAnimation(slideIn);
	}

	/* (non-Javadoc)
	 * @see by.briretor.paperama.level.LevelManager.LevelsLoadedListener#onLevelsLoaded()
	 */
	@Override
	public final void onLevelsLoaded() {
		final LevelManager levelManager = LevelManager.getInstance(getContext().getApplicationContext());
		levelManager.removeListener((LevelManager.LevelsLoadedListener) null);
		
		// Posting to the view's queue runs the continuation on the UI thread, whatever thread
		// delivers the callback.
		post(new Runnable() {
			/*
			 * (non-Javadoc)
			 * 
			 * @see java.lang.Runnable#run()
			 */
			@Override
			public final void run() {
				// Same reveal sequence as the handler's finish case, gated here by a second check
				// that loading actually succeeded.
				if (levelManager.isLoaded()) {
					Logger.debug(TAG, "levels loaded, continue animation");

					Logger.debug(TAG, "frame-by-frame animation finished, starting scale animation");
					if (getGameActivity().shouldAutoSignIn() && !signInStarted) {
						Logger.debug(TAG, "auto sign in after splash shown");
						signInStarted = true;
						ParentActivity activity = getGameActivity();
						activity.beginUserInitiatedSignIn();
						activity.getGameHelper().setConnectOnStart(false);
					}

					ScaleAnimation scaleAnimation = new ScaleAnimation(0f, 1f, 0f, 1f,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					scaleAnimation.setDuration(300);
					scaleAnimation.setInterpolator(new OvershootInterpolator());
					scaleAnimation.setFillAfter(true);

					scaleAnimation.setAnimationListener(new AnimationEndAdapter() {
						/*
						 * (non-Javadoc)
						 * 
						 * @see android.view.animation.Animation.
						 * AnimationListener
						 * #onAnimationEnd(android.view.animation.Animation)
						 */
						@Override
						public void onAnimationEnd(Animation animation) {
							showMenu();
							getGameActivity().onSplashFinished();
						}
					});
					playBackground.setVisibility(VISIBLE);
					playBackground.startAnimation(scaleAnimation);

					// Unlike the handler's version, the loading text here travels one parent
					// height down, not one of its own heights.
					TranslateAnimation translateAnimation = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 1);
					translateAnimation.setDuration(300);
					translateAnimation.setFillAfter(true);

					Animation alphaAnimation = new AlphaAnimation(1, 0);
					alphaAnimation.setDuration(300);
					alphaAnimation.setFillAfter(true);

					AnimationSet set = new AnimationSet(true);
					set.addAnimation(translateAnimation);
					set.addAnimation(alphaAnimation);
					set.setDuration(300);
					set.setFillAfter(true);

					loadingText.startAnimation(set);
					
					TranslateAnimation slideIn = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
							Animation.RELATIVE_TO_PARENT, 1, Animation.RELATIVE_TO_SELF, 0);
					slideIn.setInterpolator(new DecelerateInterpolator());
					slideIn.setDuration(300);
					slideIn.setFillAfter(true);

					achievementsButton.setVisibility(VISIBLE);
					achievementsButton.startAnimation(slideIn);

					storeButton.setVisibility(VISIBLE);
					storeButton.startAnimation(slideIn);

					aboutButton.setVisibility(VISIBLE);
					aboutButton.startAnimation(slideIn);

					slideIn.setAnimationListener(new AnimationEndAdapter() {
						/* (non-Javadoc)
						 * @see android.view.animation.Animation.AnimationListener#onAnimationEnd(android.view.animation.Animation)
						 */
						@Override
						public void onAnimationEnd(Animation animation) {
							if (PaperamaActivity.getStoreType() == StoreType.AMAZON) {
								Logger.debug(TAG, "button animation cleared");
								achievementsButton.clearAnimation();
								storeButton.clearAnimation();
								aboutButton.clearAnimation();
							}
						}
					});
					
					slideIn = new TranslateAnimation(
							Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, 
							Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
					slideIn.setInterpolator(new DecelerateInterpolator());
					slideIn.setDuration(300);
					slideIn.setFillAfter(true);

					soundToggle.setVisibility(VISIBLE);
					soundToggle.startAnimation(slideIn);

					sfxToggle.setVisibility(VISIBLE);
					sfxToggle.startAnimation(slideIn);

					if (getLevelManager().isBonusEnabled()) {
						animateBonusButton();
					}
				} else {
					// Loading ended without levels, so the user gets an error toast and the
					// activity is finished.
					Logger.error(TAG, "levels failed to load");
					Toast.makeText(getContext().getApplicationContext(), R.string.loading_error, Toast.LENGTH_LONG).show();
					getGameActivity().finish();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see by.briretor.paperama.screen.Screen#onShow()
	 */
	@Override
	public final void onShow() {
		super.onShow();
		
		final LevelManager levelManager = LevelManager.getInstance(getContext().getApplicationContext());
		// The animated splash is skipped only when the container has no splash pending and levels
		// are already loaded.
		if (!container.isSplashPending() && levelManager.isLoaded()) {
			showMenu();
		} else {
			// Resets both flags and every view to the splash state, so a repeated splash starts
			// from hidden buttons and a visible logo.
			ready = false;
			frameAnimationRunning = false;
			
			logo.setVisibility(VISIBLE);
			loadingText.clearAnimation();
			loadingText.setVisibility(VISIBLE);
			playBackground.clearAnimation();
			playBackground.setVisibility(GONE);
			playButton.setVisibility(GONE);
			storeButton.clearAnimation();
			storeButton.setVisibility(GONE);
			achievementsButton.clearAnimation();
			achievementsButton.setVisibility(GONE);
			aboutButton.clearAnimation();
			aboutButton.setVisibility(GONE);
			soundToggle.clearAnimation();
			soundToggle.setVisibility(GONE);
			sfxToggle.clearAnimation();
			sfxToggle.setVisibility(GONE);
			if (getLevelManager().isBonusEnabled()) {
				bonusButton.clearAnimation();
				bonusButton.setVisibility(GONE);
			}
			splashLogo.clearAnimation();
			splashLogo.setVisibility(VISIBLE);
			
			// Loads the folding sound. Every way out of this runnable leads to
			// startFrameAnimation: prepared, error, timeout, or an exception during setup.
			Runnable r = new Runnable() {
				/*
				 * (non-Javadoc)
				 * 
				 * @see java.lang.Runnable#run()
				 */
				@Override
				public final void run() {
					try {
						// Any earlier player and its pending timeout go before a new player is
						// created.
						releaseFoldingSound();
						foldingSound = new MediaPlayer();
						AssetFileDescriptor afd = getContext().getResources().openRawResourceFd(R.raw.sound_splash_screen_folding);
						foldingSound.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
						afd.close();
						foldingSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
						// With sound effects off the volume is 0, but the player still prepares,
						// so the animation starts by the same path.
						float volume = SettingsManager.getInstance(getContext().getApplicationContext()).isSfxToggled() ? SoundManager.getVolume(getContext().getApplicationContext()) : 0;
						foldingSound.setVolume(volume, volume);
						// Returning true marks the error as handled, so Android does not go on to
						// call the completion listener for it.
						foldingSound.setOnErrorListener(new MediaPlayer.OnErrorListener() {
							/* (non-Javadoc)
							 * @see android.media.MediaPlayer.OnErrorListener#onError(android.media.MediaPlayer, int, int)
							 */
							@Override
							public final boolean onError(MediaPlayer mp, int what, int extra) {
								Logger.error(TAG, "Can't load fold sound: " + what + ", " + extra);
								if (frameAnimationRunning) {
									Logger.error(TAG, "frame animation is already playing during media player callback event");
									return true;
								}
								releaseFoldingSound();
								startFrameAnimation();
								return true;
							}
						});
						foldingSound.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
							/* (non-Javadoc)
							 * @see android.media.MediaPlayer.OnPreparedListener#onPrepared(android.media.MediaPlayer)
							 */
							@Override
							public final void onPrepared(MediaPlayer mp) {
								if (frameAnimationRunning) {
									Logger.error(TAG, "frame animation is already playing during media player callback event");
									return;
								}
								// Preparation won the race, so the silent-start timeout is
								// cancelled.
								handler.removeMessages(MSG_MEDIA_PLAYER_TIMEOUT);
								if (!ready) {
									Logger.debug(TAG, "folding sound loaded, starting frame animation");
									startFrameAnimation();
									// The sound starts a resource-defined delay after the
									// animation begins. The null check covers a player released in
									// the meantime by the error or completion path.
									int startDelay = getResources().getInteger(R.integer.splash_transformation_start_delay);
									postDelayed(new Runnable() {
										/*
										 * (non-Javadoc)
										 * 
										 * @see java.lang.Runnable#run()
										 */
										@Override
										public final void run() {
											try {
												if (foldingSound != null) {
													foldingSound.start();
													Logger.debug(TAG, "folding sound started");
												}
											} catch (Exception e) {
												Logger.debug(TAG, "can't start folding sound", e);
												releaseFoldingSound();
											}
										}
									}, startDelay);
								} else {
									Logger.debug(TAG, "folding sound loaded but there is no need in it already");
									releaseFoldingSound();
								}
							}
						});
						foldingSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							/* (non-Javadoc)
							 * @see android.media.MediaPlayer.OnCompletionListener#onCompletion(android.media.MediaPlayer)
							 */
							@Override
							public final void onCompletion(MediaPlayer mp) {
								Logger.debug(TAG, "folding sound finished");
								releaseFoldingSound();
							}
						});
						Logger.debug(TAG, "preparing folding sound...");
						// The timeout is armed before prepareAsync so that it covers the whole
						// preparation.
						handler.sendEmptyMessageDelayed(MSG_MEDIA_PLAYER_TIMEOUT, 2500L);
						foldingSound.prepareAsync();
					} catch (Exception e) {
						Logger.debug(TAG, "Can't load folding sound", e);
						releaseFoldingSound();
						startFrameAnimation();
					}
				}
			};
			
			// The sound is loaded now when the window has focus; otherwise onWindowFocusChanged
			// runs it later.
			if (hasWindowFocus()) {
				r.run();
			} else {
				Logger.debug(TAG, "no focus, will wait for it");
				pendingRunnable = r;
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see by.briretor.paperama.screen.Screen#onRestore()
	 */
	@Override
	protected final void onRestore() {
		super.onRestore();
		// On restore, the bonus button slides in again if it is enabled but not currently showing.
		if (getLevelManager().isBonusEnabled() && bonusButton.getVisibility() != VISIBLE) {
			animateBonusButton();
		}
	}

	/* (non-Javadoc)
	 * @see by.briretor.paperama.screen.Screen#onBackPressed()
	 */
	@Override
	public final void onBackPressed() {
		// Back on this screen asks before exiting rather than navigating back.
		ExitPromptDialog.newInstance().show(getFragmentTransaction(), dialogTag);
	}

	/* (non-Javadoc)
	 * @see by.briretor.paperama.screen.Screen#onHide()
	 */
	@Override
	public final void onHide() {
		super.onHide();

		// A finish message still queued must not reveal the menu after this screen is hidden, and
		// a deferred sound load must not run later.
		handler.removeMessages(MSG_TRANSFORMATION_FINISHED);
		pendingRunnable = null;
		LevelManager.getInstance(getContext().getApplicationContext()).removeListener((LevelManager.LevelsLoadedListener) null);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// Clicks are dropped during the splash and only handled once showMenu has run.
		if (!ready) {
			Logger.info(TAG, "menu is not ready yet, button click ignored"); 
			return;
		}
		// Dispatches on the view id. Before opening the store, this screen's id is handed to the
		// store screen; the bonus button hands the same id to the bonus levels screen.
		if (v.getId() == R.id.menu_play) {
			SoundManager.getInstance(getContext()).playSound(R.raw.sound_button_click);
			container.startForward(R.id.screen_packs);
		} else if (v.getId() == R.id.menu_store) {
			((StoreScreen) getGameActivity().getScreens().findScreen(R.id.screen_store)).setScreenId(R.id.screen_splash_menu);
			container.startForward(R.id.screen_store);
		} else if (v.getId() == R.id.menu_achievements) {
			getGameActivity().showAchievements();
		} else if (v.getId() == R.id.menu_about) {
			container.startForward(R.id.screen_about);
		} else if (v.getId() == R.id.menu_sound_toggle) {
			// The toggle's checked state has already flipped by the time the click arrives, so it
			// is the new setting.
			final boolean soundToggled = soundToggle.isChecked();
			SoundManager.getInstance(getContext()).setMusicEnabled(soundToggled);
		} else if (v.getId() == R.id.menu_sfx_toggle) {
			final boolean sfxToggled = sfxToggle.isChecked();
			getSettings().setSfxToggled(sfxToggled);
		} else if (v.getId() == R.id.menu_bonus_btn) {
			((BonusLevelsScreen) getGameActivity().getScreens().findScreen(R.id.screen_bonus_levels)).openBonusPack(R.id.screen_splash_menu);
		}
	}

	/* (non-Javadoc)
	 * @see android.view.ViewGroup#onFinishInflate()
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// In the layout editor the rest of the setup is skipped.
		if (isInEditMode())
			return;
		logo = (ScaledLogoView) findViewById(R.id.splash_tranformation);
		loadingText = findViewById(R.id.splash_loading_text);
		playBackground = findViewById(R.id.splash_play_background);
		playButton = findViewById(R.id.menu_play);
		playButton.setOnClickListener(this);
		storeButton = findViewById(R.id.menu_store);
		storeButton.setOnClickListener(this);
		achievementsButton = findViewById(R.id.menu_achievements);
		achievementsButton.setOnClickListener(this);
		aboutButton = findViewById(R.id.menu_about);
		aboutButton.setOnClickListener(this);
		bonusButton = (Button) findViewById(R.id.menu_bonus_btn);
		// The bonus text is enlarged to 1.4 times its inflated pixel size, e.g. 20 px becomes 28
		// px; setRotation only exists from Honeycomb on, hence the version check.
		bonusButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, bonusButton.getTextSize() * 1.4f);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			bonusButton.setRotation(-5f);
		}
		bonusButton.setOnClickListener(this);
		// When the bonus is off the button is INVISIBLE, not GONE, so it keeps its place in the
		// layout.
		if (!getLevelManager().isBonusEnabled()) {
			bonusButton.setVisibility(INVISIBLE);
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Amazon store builds on Honeycomb or later draw these three buttons with software
			// layers.
			if (PaperamaActivity.getStoreType() == StoreType.AMAZON) {
				Logger.debug(TAG, "layer type changed for buttons");
				aboutButton.setLayerType(LAYER_TYPE_SOFTWARE, null);
				achievementsButton.setLayerType(LAYER_TYPE_SOFTWARE, null);
				storeButton.setLayerType(LAYER_TYPE_SOFTWARE, null);
			}
		}
		splashLogo = findViewById(R.id.splash_logo);
		// Debug builds add a long-press on the store button that opens the illustration picker.
		if (DebugFlags.debugBuild) {
			storeButton.setOnLongClickListener(new OnLongClickListener() {
				/* (non-Javadoc)
				 * @see android.view.View.OnLongClickListener#onLongClick(android.view.View)
				 */
				@Override
				public final boolean onLongClick(View v) {
					IllustrationPickerDialog.newInstance().show(getFragmentTransaction(), dialogTag);
					return true;
				}
			});
		}
		soundToggle  = (ToggleButton) findViewById(R.id.menu_sound_toggle);
		// Both toggles start from the saved settings before they receive click listeners.
		final boolean soundToggled = SettingsManager.getInstance(getContext().getApplicationContext()).isSoundToggled();
		soundToggle.setChecked(soundToggled);
		soundToggle.setOnClickListener(this);
		sfxToggle  = (ToggleButton) findViewById(R.id.menu_sfx_toggle);
		final boolean sfxToggled = SettingsManager.getInstance(getContext().getApplicationContext()).isSfxToggled();
		sfxToggle.setChecked(sfxToggled);
		sfxToggle.setOnClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.view.View#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs the deferred sound load on the first focus gain only; clearing it keeps later focus
		// changes from loading the sound again.
		if (hasFocus && pendingRunnable != null) { 
			pendingRunnable.run();
			pendingRunnable = null;
		}
	}
}
