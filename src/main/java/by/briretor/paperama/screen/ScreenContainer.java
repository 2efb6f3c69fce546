package by.briretor.paperama.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.screen.transition.FlipXIn;
import by.briretor.paperama.screen.transition.FlipXOut;
import by.briretor.paperama.screen.transition.FlipYIn;
import by.briretor.paperama.screen.transition.FlipYOut;
import by.briretor.paperama.screen.transition.ScreenTransition;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.EmulatorDetector;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

import java.util.Random;

/**
 * This is the root viewgroup of the content. It contains a number of screens
 * that can be shown immediately or switched with an animated page transition.
 */
public class ScreenContainer extends FrameLayout {
	private final static Random random = new Random();
	private static final String TAG = ScreenContainer.class.getSimpleName();

	// animation state
	private static boolean DEBUG = false;
	private int frameCount = 0;
	private boolean animating = false;
	private long animationStartTime;
	private Screen fromScreen;
	private Screen toScreen;
	private Direction direction;

	private final ScreenTransition[] forwardEffects = { new FlipYOut(),
			new FlipYIn() };

	private final ScreenTransition[] backwardEffects = { new FlipXOut(),
			new FlipXIn() };

	private final ScreenTransition[][] effectPairs = { forwardEffects,
			backwardEffects };
	private int effectIndex = 0;

	// active activity
	private PaperamaActivity activity;
	private boolean splashPending = true;

	/**
	 * Constructor for inflation by xml layout
	 */
	public ScreenContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				screen.setContainer(ScreenContainer.this);
			}
		});
	}

	/**
	 * Shows a screen and hides all other screens.
	 * 
	 * Caller is responsible for ensuring this screen does not leave the
	 * visible controls in an undefined visible/invisible state.
	 * 
	 * @param target
	 *            The screen to show, or null to show nothing
	 */
	private void showOnly(final Screen target) {
		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				if (screen == target) {
					screen.setVisibility(View.VISIBLE);
					screen.bringToFront();
				} else {
					screen.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	/**
	 * Override of dispatchDraw which will draw either the children as usual
	 * or the current animation frame.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (!animating) {
			super.dispatchDraw(canvas);
		} else {
			// fromScreen and toScreen are not null being here
			if (DEBUG) {
				frameCount++;
			}
			// A negative start time marks the first animated frame: the flip sound, the start
			// timestamp and caching of fromScreen happen once here rather than in startAnimation,
			// so the 600 ms clock starts when drawing actually begins.
			if (animationStartTime < 0) {
				SoundManager.getInstance(getContext()).playSound(
						R.raw.sound_menu_page_flip);
				Logger.debug(TAG, "animation started");
				animationStartTime = SystemClock.elapsedRealtime();
				fromScreen.enableCache();
				fromScreen.setVisibility(INVISIBLE);
			}
			long duration = SystemClock.elapsedRealtime() - animationStartTime;
			// Both halves together last 600 ms. Once that has elapsed the transition ends on this
			// frame even if frames were dropped, so a slow device never leaves the animation half
			// drawn.
			if (duration >= 600L) {
				// animation for both forward and backward direction ends here.
				// Just need to draw toScreen.
				fromScreen.setVisibility(INVISIBLE);
				toScreen.setVisibility(View.VISIBLE);
				toScreen.disableCache();
				resetAnimationState();
				super.dispatchDraw(canvas);
			} else {
				if (duration < 300L) {
					// transition from 0 to 0.5
					float ratio;
					ScreenTransition transition;

					if (direction == Direction.FORWARD) {
						// The first half maps 0..300 ms onto ratio 0..1, e.g. 150 ms gives 0.5.
						// Backward runs the same ratio in reverse, so 150 ms gives 0.5 and 0 ms
						// gives 1.
						ratio = (duration * 2f) / 600f;
						transition = effectPairs[effectIndex][0];
					} else {
						ratio = 1 - (duration * 2f) / 600f;
						transition = effectPairs[effectIndex][1];
					}
					// showing next screen under current one
					toScreen.drawContent(canvas);
					// appending current screen
					transition.draw(ratio, canvas, fromScreen, getWidth(),
							getHeight());
				} else if (duration >= 300L && duration < 600L) {
					// transition from 0.5 to 1.0
					// starting second stage
					// both from and to screens update their bitmaps
					if (fromScreen.isCacheEnabled()) {
						fromScreen.disableCache();
					}
					if (!toScreen.isCacheEnabled()) {
						toScreen.enableCache();
					}
					float ratio;
					ScreenTransition transition;

					if (direction == Direction.FORWARD) {
						// The second half maps 300..600 ms onto ratio 0..1, e.g. 450 ms gives 0.5.
						// The effect slots are swapped against the first half, so backward plays
						// forward's steps in reverse.
						ratio = (duration - 300f) / 300f;
						transition = effectPairs[effectIndex][1];
					} else {
						ratio = 1 - (duration - 300f) / 300f;
						transition = effectPairs[effectIndex][0];
					}
					// showing current screen under next one
					fromScreen.drawContent(canvas);
					// appending next screen
					transition.draw(ratio, canvas, toScreen, getWidth(),
							getHeight());
				}
				// Each frame asks for the next one. Without this the animation would stall until
				// something else invalidated the view.
				invalidate();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Touches are consumed, not passed on, while animating, so screens cannot start a second
		// transition or act on a half-hidden screen.
		if (animating) {
			Logger.debug(TAG, "dispatchTouchEvent: ignored, animation in progress");
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}

	/**
	 * Called when screen size is changed.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The shared bitmap cache must match the container size, or the cached screen images would
		// be drawn at the wrong size.
		BitmapCache.updateSize(w, h);
	}

	public void inflateStubs() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ViewStub) {
				View inflated = ((ViewStub) child).inflate();
				// Newly inflated stubs start GONE so they take no layout space and are not drawn.
				// hideInflatedScreens later turns them INVISIBLE.
				inflated.setVisibility(GONE);
				((Screen) inflated).setContainer(this);
			}
		}
		Logger.debug(TAG, "stubs inflated");
	}

	public void hideInflatedScreens() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if ((child instanceof Screen)) {
				if (child.getVisibility() == GONE) {
					child.setVisibility(View.INVISIBLE);
				}
			}
		}
		Logger.debug(TAG, "inflated screens visibility changed to INVISIBLE");
	}

	/**
	 * Returns the current Screen at the top of this container.
	 * 
	 * @return the current topmost screen, or null if none is visible
	 */
	public Screen getCurrentScreen() {
		Screen currentScreen = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Screen
					&& child.getVisibility() == View.VISIBLE) {
				currentScreen = (Screen) child;
			}
		}
		return currentScreen;
	}

	/**
	 * Calls the back-button handler of all the visible screens.
	 */
	public void handleBackPress() {
		if (animating) {
			Logger.warn(TAG, "back pressed during animation, ignored");
			return;
		}
		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				if (screen.getVisibility() == View.VISIBLE) {
					screen.onBackPressed();
				}
			}
		});
	}

	public PaperamaActivity getActivity() {
		return activity;
	}

	public void setActivity(PaperamaActivity activity) {
		this.activity = activity;
	}

	/**
	 * Immediately show a particular screen, which then runs its onShow as after a flip.
	 * 
	 * @param screenId
	 *            The id of the screen to show
	 */
	public void showScreen(int screenId) {
		Screen screen = findScreen(screenId);
		showOnly(screen);
		screen.onShow();
	}

	/**
	 * Animates from the current screen to the screen with id screenId,
	 * hiding all others.
	 * 
	 * NOTE! This method and its corresponding finishAnimation method
	 * should be the only ones to leave multiple screens visible at the
	 * same time during "transitional states".
	 * 
	 * @param screenId
	 *            New screen to display
	 */
	private void startAnimation(int screenId) {
		toScreen = findScreen(screenId);
		fromScreen = getCurrentScreen();
		if (fromScreen == null) {
			// if there is no current screen, we don't need to animate
			// from A to B, we can just show B.
			showOnly(toScreen);
			Logger.warn(TAG, "no current screen - can't animate, just show it");
		} else {
			fromScreen.onHide();
			toScreen.onStart();
			toScreen.onShow();
			Logger.debug(TAG, "starting animation, current: "
					+ fromScreen.getClass().getSimpleName() + " -> "
					+ toScreen.getClass().getSimpleName());

			// The order matters: toScreen is raised first and fromScreen last, so fromScreen ends
			// up on top while both bitmaps are prepared.
			toScreen.bringToFront();
			toScreen.prepareCache();
			fromScreen.bringToFront();
			fromScreen.prepareCache();

			// -1 tells dispatchDraw that the first frame has not been drawn yet.
			animationStartTime = -1L;
			animating = true;

			invalidate();

			// The watchdog ends the animation after twice its length, in case dispatchDraw stops
			// being called, for example when the view is not redrawn, and touches would otherwise
			// stay blocked.
			watchdogHandler.removeMessages(WATCHDOG_MSG);
			watchdogHandler.sendEmptyMessageDelayed(WATCHDOG_MSG,
					WATCHDOG_DELAY_MILLIS);

			// On an emulator the transition is skipped and the target is shown at once.
			if (EmulatorDetector.isEmulator()) {
				finishAnimation();
			}
		}
	}

	// shows the target screen right away and resets the animation state
	private void finishAnimation() {
		if (fromScreen != null) {
			fromScreen.setVisibility(INVISIBLE);
		}
		if (toScreen != null) {
			toScreen.setVisibility(VISIBLE);
			toScreen.disableCache();
		}
		resetAnimationState();
		postInvalidate();
	}

	private void resetAnimationState() {
		watchdogHandler.removeMessages(WATCHDOG_MSG);

		animating = false;
		animationStartTime = -1L;
		fromScreen = null;
		toScreen = null;
		direction = null;
		// A new effect pair is picked at random after every transition, so the next animation may
		// use the other flip axis.
		effectIndex = random.nextInt(effectPairs.length);

		if (DEBUG) {
			Logger.debug(TAG, "frames = " + frameCount);
			frameCount = 0;
		}
	}

	/**
	 * Looks for a Screen instance or view stub that has this id. If it it
	 * is a view stub, inflates it. Returns the Screen instance.
	 * 
	 * @throws IllegalArgumentException
	 */
	public Screen findScreen(int id) {
		View screenView = findViewById(id);
		if (screenView == null) {
			throw new IllegalArgumentException("No screen with id " + id);
		}
		Screen screen = null;
		if (screenView instanceof ViewStub) {
			// Inflating replaces the stub in the container, so later lookups by the same id find
			// the Screen itself.
			screen = (Screen) ((ViewStub) screenView).inflate();
		} else if (screenView instanceof Screen) {
			screen = (Screen) screenView;
		} else {
			throw new IllegalArgumentException(id
					+ " is not a screen or view stub");
		}
		return screen;
	}

	/**
	 * Pauses all screens.
	 */
	public void pause() {
		if (animating) {
			// if we pause in the middle of animation, the result is
			// undefined. Try to finish animation at least.
			animating = false;
			showOnly(toScreen);
			invalidate();
			Logger.warn(TAG, "animation interrupted by onPause");
		}

		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				screen.onPause();
			}
		});
	}

	/**
	 * Resumes all screens.
	 */
	public void resumeAll() {
		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				screen.onResume();
			}
		});
	}

	/**
	 * Stops all screens.
	 */
	public void stopAll() {
		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				screen.onStop();
			}
		});
	}

	/**
	 * Releases all screens.
	 */
	public void releaseAll() {
		forEachScreen(new ScreenAction() {
			@Override
			public void apply(Screen screen) {
				screen.onRelease();
			}
		});
	}

	/**
	 * True until the splash animation of this activity has started.
	 */
	public boolean isSplashPending() {
		return splashPending;
	}

	public void onSplashStarted() {
		splashPending = false;
	}

	/**
	 * The menu is on screen: the menu music plays.
	 */
	public void onMenuShown() {
		SoundManager.getInstance(getContext()).startMenuMusic();
	}

	/**
	 * Starts an animation to the next screen
	 */
	public void startForward(int screenId) {
		if (animating) {
			Logger.warn(TAG, "can't start forward animation to " + screenId
					+ ": already animating");
		} else {
			direction = Direction.FORWARD;
			startAnimation(screenId);
		}
	}

	/**
	 * Starts an animation to the previous screen
	 */
	public void startBackward(int screenId) {
		if (animating) {
			Logger.warn(TAG, "can't start backward animation to " + screenId
					+ ": already animating");
		} else {
			direction = Direction.BACKWARD;
			startAnimation(screenId);
		}
	}

	/**
	 * @return True if there are unexpanded view stubs among this container's
	 *         children, false if all stubs have been expanded.
	 */
	public boolean hasViewStubs() {
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof ViewStub) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Applies an action to all the Screen children of this screen container.
	 */
	private void forEachScreen(ScreenAction action) {
		if (getChildCount() == 0) {
			return;
		}
		// The screens are copied out first because an action such as bringToFront reorders the
		// children, which would upset an index-based loop over them.
		Screen[] screens = new Screen[getChildCount()];
		int count = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof Screen)) {
				continue;
			}
			// cast allowed only after check.
			screens[count++] = (Screen) child;
		}
		for (int i = 0; i < count; i++) {
			action.apply(screens[i]);
		}
	}

	private enum Direction {
		FORWARD, BACKWARD;
	}

	private interface ScreenAction {
		void apply(Screen screen);
	}

	@SuppressLint("HandlerLeak")
	private final Handler watchdogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WATCHDOG_MSG:
				if (ScreenContainer.this.animating) {
					Logger.warn(TAG, "finishing animation by watchdog");
					finishAnimation();
				}
				break;
			default:
				break;
			}
		}
	};

	private static final int WATCHDOG_MSG = 1;
	/**
	 * Twice the 600 ms animation length, i.e. 1200 ms.
	 */
	private static final int WATCHDOG_DELAY_MILLIS = 2 * 600;

}
