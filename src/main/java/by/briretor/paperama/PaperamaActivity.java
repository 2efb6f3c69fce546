/*
 * Runs the game in one activity and passes each lifecycle step on to the ad manager, analytics,
 * billing store, sound and a ScreenContainer of screens. onCreate sets the debug flag and starts
 * level and sound loading before any screen is shown. It then builds the services and shows the
 * splash menu. Activity results are offered to billing first, then checked against the win
 * screen's request, and only then passed to the parent's sign-in handling. Back presses reach the
 * screens only when the ad manager leaves them unhandled.
 */
package by.briretor.paperama;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import by.briretor.paperama.ad.AdManager;
import by.briretor.paperama.ad.AdManagerFactory;
import by.briretor.paperama.analytics.AnalyticsHelper;
import by.briretor.paperama.billing.BaseStore;
import by.briretor.paperama.billing.BillingStore;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.navigation.PackNavigator;
import by.briretor.paperama.screen.GameScreen;
import by.briretor.paperama.screen.ScreenContainer;
import by.briretor.paperama.sound.SoundManager;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

/**
 * The game's only activity: it hosts the screens in a ScreenContainer, starts at the splash, and
 * drives the ads, analytics, billing, sound and screens through its lifecycle.
 */
public class PaperamaActivity extends ParentActivity {

	/**
	 * Created in onCreate and used by every later lifecycle method, so none of them may run before
	 * onCreate.
	 */
	private ScreenContainer screens;
	private AnalyticsHelper analytics;
	private AdManager adManager;
	private BaseStore billing;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that code run later in this method already sees it; the masked test is
		// nonzero only when the app is marked debuggable.
		DebugFlags.debugBuild = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		// Passes the application context, which outlives this activity.
		PackNavigator.setContext(getApplicationContext());
		// Level data and sounds are started here, before setContentView, so they are under way
		// while the splash shows.
		LevelManager.getInstance(this).startLoading();
		SoundManager.getInstance(this).loadSounds();

		analytics = new AnalyticsHelper(this);
		// The factory picks the ad manager; initAds must come before onStart, which calls onStart
		// and cacheAds on it.
		adManager = AdManagerFactory.createAdManager(this);
		adManager.initAds(this);
		billing = new BillingStore(this);
		// Setup is started once; onPause, onActivityResult and onDestroy all call this same store.
		billing.startSetup();

		setContentView(R.layout.activity_paperama);
		// The container can only be found after setContentView. It gets the activity before its
		// stubs are inflated, then every inflated screen is hidden so that only the splash menu
		// appears.
		screens = (ScreenContainer) findViewById(R.id.screen_container);
		screens.setActivity(this);
		screens.inflateStubs();
		screens.hideInflatedScreens();
		screens.showScreen(R.id.screen_splash_menu);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AnalyticsHelper.startSession(this);
		adManager.onStart(this);
		// Ads are asked to be cached on every start, not only the first.
		adManager.cacheAds(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adManager.onResume();
		// Screens resume after the ads and before the music.
		screens.resumeAll();
		SoundManager.getInstance(this).resumeMusic();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Billing gets a pause call here, but there is no matching resume call for it.
		screens.pause();
		billing.onPause();
		SoundManager.getInstance(this).pauseMusic();
	}

	@Override
	protected void onStop() {
		super.onStop();
		screens.stopAll();
		adManager.onStop(this);
		// Closes the analytics session opened in onStart.
		AnalyticsHelper.endSession(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		screens.releaseAll();
		adManager.onDestroy(this);
		// After this the store is disposed, so getBilling and purchase must not be used again.
		billing.dispose();
	}

	@Override
	public void onBackPressed() {
		// The ad manager gets the first claim on back; only a false return lets the screens handle
		// it.
		if (!adManager.onBackPressed()) {
			screens.handleBackPress();
		}
	}

	/**
	 * Billing results go to the store; the win screen's buttons (request 1090) to the game
	 * screen: 1092 menu, 1091 replay, 1093 next level.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The store returns true for results it owns, and those stop here before any request code
		// is compared.
		if (billing.onActivityResult(requestCode, resultCode, data)) {
			return;
		}
		if (requestCode == 1090) {
			// The cast means R.id.screen_game must hold a GameScreen. A result code other than the
			// three below is dropped and never reaches the parent.
			GameScreen game = (GameScreen) screens.findScreen(R.id.screen_game);
			if (resultCode == 1092) {
				game.finishLevel();
			} else if (resultCode == 1091) {
				game.resetLevel();
			} else if (resultCode == 1093) {
				game.retryLevel();
			}
			return;
		}
		// Any other result goes to ParentActivity, which passes it on to the Play Games helper.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The menu has appeared after the splash: the startup ad, then the first start is over.
	 */
	public final void onSplashFinished() {
		adManager.showStartupAd(this);
		// The startup ad is requested before the first start is marked done.
		SettingsManager.getInstance(this).markFirstStartDone();
	}

	public final boolean isNeedsSetup() {
		// Stays true until onSplashFinished has marked the first start done.
		return SettingsManager.getInstance(this).isFirstStart();
	}

	public final ScreenContainer getScreens() {
		return screens;
	}

	public final AdManager getAdManager() {
		return adManager;
	}

	public final AnalyticsHelper getStatistics() {
		return analytics;
	}

	public final BaseStore getBilling() {
		return billing;
	}

	/**
	 * Buys the hint pack whose sku is the string resource skuResId.
	 */
	public final void purchase(int skuResId) {
		// The store receives the resolved sku text, not the resource id.
		billing.startPurchase(getString(skuResId));
	}
}
