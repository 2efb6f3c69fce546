/*
 * Base class for the game's full-screen views, each hosted by a ScreenContainer that is set
 * through setContainer and used to move between screens. Subclasses override the empty lifecycle
 * hooks they need, such as onShow, onStart, onStop, onRestore and onHide. During a transition,
 * prepareCache sets the transitioning flag, enableCache snapshots the screen into a pooled bitmap
 * that drawContent then draws in place of the live view, and disableCache hands the bitmap back,
 * clears the flag and calls onRestore. The native heap cleaner runs at inflation and around each
 * transition.
 */
package by.briretor.paperama.screen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.util.NativeHeapCleaner;
import by.briretor.paperama.util.SettingsManager;

public abstract class Screen extends RelativeLayout {

	public static String dialogTag = "dialog";
	private static final Paint cachePaint = new Paint();
	private Bitmap cache;
	/**
	 * Set by prepareCache and cleared by disableCache; isCacheEnabled reports this flag rather
	 * than whether a bitmap is held.
	 */
	private boolean transitioning;

	protected int screenId;
	protected ScreenContainer container;

	public Screen(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnabled(true);
	}

	/**
	 * Draws the snapshot from enableCache when one is held, and the live view otherwise.
	 */
	public final void drawContent(Canvas canvas) {
		if (cache != null) {
			canvas.drawBitmap(cache, 0, 0, cachePaint);
		} else {
			super.draw(canvas);
		}
	}

	public final void setContainer(ScreenContainer container) {
		this.container = container;
	}

	protected void onShow() {
	}

	public final void setScreenId(int screenId) {
		this.screenId = screenId;
	}

	protected final String getString(int messageId) {
		return getResources().getString(messageId);
	}

	protected void onStart() {
	}

	protected void onStop() {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// A disabled screen reports every touch as handled, so none reaches its children.
		return isEnabled() ? super.dispatchTouchEvent(ev) : true;
	}

	protected void onRestore() {
	}

	public void goToMenu() {
	}

	protected void onHide() {
	}

	public void onRelease() {
	}

	/**
	 * Back goes to the screen's menu unless a screen handles it otherwise.
	 */
	public void onBackPressed() {
		goToMenu();
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public final void enableCache() {
		// The snapshot is taken at the current size and is returned to BitmapCache in
		// disableCache.
		cache = BitmapCache.obtain(getWidth(), getHeight());
		// The snapshot holds what the view looks like at this moment; later changes do not show
		// until disableCache.
		draw(new Canvas(cache));
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (isInEditMode()) {
			return;
		}

		NativeHeapCleaner.getInstance().clearNativeHeap();
	}

	public final boolean isCacheEnabled() {
		return transitioning;
	}

	public final void prepareCache() {
		transitioning = true;
		NativeHeapCleaner.getInstance().clearNativeHeap();
	}

	public final void disableCache() {
		transitioning = false;
		BitmapCache.putBack(cache);
		cache = null;
		// Called after the bitmap is released, so subclasses work against the live view.
		onRestore();
		NativeHeapCleaner.getInstance().clearNativeHeap();
	}

	public final PaperamaActivity getGameActivity() {
		// Before a container is set, the context itself has to be a PaperamaActivity, or the cast
		// fails.
		return container == null ? (PaperamaActivity) getContext() : container.getActivity();
	}

	@SuppressLint("CommitTransaction")
	protected final FragmentTransaction getFragmentTransaction() {
		// A new transaction that is not committed here; callers in this package pass it to a
		// dialog's show.
		return getGameActivity().getSupportFragmentManager().beginTransaction();
	}

	protected final LevelManager getLevelManager() {
		return LevelManager.getInstance(getContext().getApplicationContext());
	}

	protected final SettingsManager getSettings() {
		return SettingsManager.getInstance(getContext().getApplicationContext());
	}
}
