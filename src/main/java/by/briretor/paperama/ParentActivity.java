package by.briretor.paperama;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import by.briretor.paperama.achievement.AchievementRegistry;
import by.briretor.paperama.dialog.SignInPromptDialog;
import by.briretor.paperama.screen.Screen;
import by.briretor.paperama.state.CloudSave;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

/**
 * Play Games sign-in, achievements and the store type, for the game's activity. After a sign-in,
 * achievements unlocked offline are reported and the cloud save is merged in.
 */
public abstract class ParentActivity extends FragmentActivity
		implements GameHelper.GameHelperListener {

	private static final String TAG = ParentActivity.class.getSimpleName();
	/**
	 * Request code for the achievements list; its result only passes on to GameHelper.
	 */
	private static final int REQUEST_ACHIEVEMENTS = 5001;

	private GameHelper gameHelper;

	/**
	 * This build is for Google Play.
	 */
	public static StoreType getStoreType() {
		return StoreType.GOOGLE_PLAY;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gameHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
		gameHelper.setup(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		gameHelper.onStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		gameHelper.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result reaches GameHelper, including the ones from its own sign-in resolution.
		gameHelper.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onSignInSucceeded() {
		Logger.info(TAG, "signed in");
		// After one success, shouldAutoSignIn stays true; a failed sign-in does not clear it.
		SettingsManager.getInstance(this).setAutoSignInAllowed(true);
		AchievementRegistry.syncAll(this);
		CloudSave.loadGame(this);
	}

	@Override
	public void onSignInFailed() {
		Logger.info(TAG, "sign in failed");
	}

	public final GameHelper getGameHelper() {
		return gameHelper;
	}

	public final GoogleApiClient getGoogleApiClient() {
		return gameHelper.getApiClient();
	}

	public final boolean isSignedIn() {
		return gameHelper.isSignedIn();
	}

	public final void beginUserInitiatedSignIn() {
		gameHelper.beginUserInitiatedSignIn();
	}

	/**
	 * Sign-in after the splash is automatic once the player has signed in before.
	 */
	public final boolean shouldAutoSignIn() {
		return SettingsManager.getInstance(this).isAutoSignInAllowed();
	}

	public final void unlockAchievement(String achievementId) {
		Games.Achievements.unlock(getGoogleApiClient(), achievementId);
	}

	/**
	 * Signed in, the Play Games achievements list; signed out, the prompt to sign in first.
	 */
	public final void showAchievements() {
		if (isSignedIn()) {
			startActivityForResult(Games.Achievements.getAchievementsIntent(getGoogleApiClient()),
					REQUEST_ACHIEVEMENTS);
		} else {
			SignInPromptDialog.newInstance().show(getSupportFragmentManager(), Screen.dialogTag);
		}
	}
}
