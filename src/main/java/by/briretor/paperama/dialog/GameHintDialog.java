/*
 * Shows the hint offer in a borderless custom dialog built from the arguments passed through
 * newInstance. The title and message are filled from the stored hint points and the remaining hint
 * count. The first button uses a hint, the second returns to the previous hint and is enabled only
 * when an opened-hint index is known, and the third just closes. Each button handler looks up the
 * game screen through getGameScreen, so a missing screen makes the handler close the dialog and do
 * nothing else.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.screen.GameScreen;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

public class GameHintDialog extends BaseDialog {

	private static final String TAG = GameHintDialog.class.getSimpleName();

	/**
	 * Arguments go into the fragment's Bundle rather than into fields, so they survive when the
	 * framework recreates the fragment.
	 */
	public static GameHintDialog newInstance(int hintsPossible, int hintsOpened) {
		GameHintDialog dialog = new GameHintDialog();
		Bundle args = new Bundle();
		args.putInt("hints_possible", hintsPossible);
		args.putInt("hints_opened", hintsOpened);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Returns null when the fragment is detached or when the screen lookup or cast throws; the
	 * error is logged rather than propagated.
	 */
	private GameScreen getGameScreen() {
		GameScreen gameScreen = null;
		PaperamaActivity activity = (PaperamaActivity) getActivity();
		if (activity != null) {
			try {
				gameScreen = (GameScreen) activity.getScreens().findScreen(R.id.screen_game);
			} catch (Exception e) {
				Logger.error(TAG, "can't get game screen", e);
				gameScreen = null;
			}
		}
		return gameScreen;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.game_hint_dialog);
		dialog.setCanceledOnTouchOutside(true);

		// Any negative or missing value becomes -1, so the count formula and the back-button check
		// below both see the same single value.
		int hintsOpened = getArguments().getInt("hints_opened", -1);
		if (hintsOpened < 0) {
			hintsOpened = -1;
		}

		SettingsManager settingsManager = SettingsManager.getInstance(getActivity().getApplicationContext());
		int hintPoints = settingsManager.getHintPoints();

		// Remaining hints = possible - opened - 1. For example, 3 possible with opened 0 gives 2,
		// and with opened -1 gives 3. A missing hints_possible counts as 3.
		String message = getString(R.string.game_hint_message, getArguments().getInt("hints_possible", 3) - hintsOpened - 1, hintPoints);
		String title = getString(R.string.game_hint_title, hintPoints);

		((TextView) dialog.findViewById(R.id.game_hint_title)).setText(title);
		((TextView) dialog.findViewById(R.id.game_hint_message)).setText(message);

		dialog.findViewById(R.id.game_hint_button_1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				GameScreen gameScreen = getGameScreen();
				if (gameScreen != null) {
					gameScreen.useHint();
				}
			}
		});

		View buttonTwo = dialog.findViewById(R.id.game_hint_button_2);
		boolean back = hintsOpened >= 0;
		buttonTwo.setEnabled(back);
		if (back) {
			buttonTwo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
					GameScreen gameScreen = getGameScreen();
					if (gameScreen != null) {
						gameScreen.showPreviousHint();
					}
				}
			});
		}

		dialog.findViewById(R.id.game_hint_button_3).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return dialog;
	}
}
