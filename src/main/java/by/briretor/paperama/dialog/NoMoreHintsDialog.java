/*
 * Shown when hints have run out: a borderless dialog that reports the remaining count and hint
 * points. It lets the player open the store, go back to the previous hint, close, or buy one of
 * two hint packs directly. Arguments travel in the fragment Bundle, and every action dismisses
 * first and then reaches the game screen through getGameScreen, skipping the action when the
 * screen is unavailable. It extends DialogFragment directly, so the open and close sounds of
 * BaseDialog are not played.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.store.PriceHolder;
import by.briretor.paperama.screen.GameScreen;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

public class NoMoreHintsDialog extends DialogFragment {

	private static final String TAG = NoMoreHintsDialog.class.getSimpleName();

	public static NoMoreHintsDialog newInstance(int hintsPossible, int hintsOpened) {
		NoMoreHintsDialog dialog = new NoMoreHintsDialog();
		Bundle args = new Bundle();
		args.putInt("hints_possible", hintsPossible);
		args.putInt("hints_opened", hintsOpened);
		dialog.setArguments(args);
		return dialog;
	}

	/**
	 * Null when the fragment is detached or when the lookup or cast fails; failures are logged and
	 * swallowed, so the click handlers only need a null check.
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
		dialog.setContentView(R.layout.game_no_more_hint_dialog);
		dialog.setCanceledOnTouchOutside(true);		

		// Negative or absent values are folded to -1, which keeps the count formula and the
		// back-button check consistent.
		int hintsOpened = getArguments().getInt("hints_opened", -1);
		if (hintsOpened < 0) {
			hintsOpened = -1;
		}
	
		SettingsManager settingsManager = SettingsManager.getInstance(getActivity().getApplicationContext());
		int hintPoints = settingsManager.getHintPoints();

		// Count formula: possible - opened - 1, with possible defaulting to 3. For example, 5
		// possible and opened 1 gives 3.
		String message = getString(R.string.game_hint_message_run_out, getArguments().getInt("hints_possible", 3) - hintsOpened - 1, hintPoints);
		
		((TextView) dialog.findViewById(R.id.game_hint_message)).setText(message);		
		
		dialog.findViewById(R.id.game_hint_button_1).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				GameScreen gameScreen = getGameScreen();
				if (gameScreen != null) {
					gameScreen.openStore();
				}
			}
		});		

		View buttonTwo = dialog.findViewById(R.id.game_hint_button_2);
		// Going back is allowed only when the opened-hint index is at least 0; otherwise the
		// button is disabled and gets no listener.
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
		
		String hintsOneName = getResources().getString(R.string.store_hint_count_1);
		String hintsTwoName = getResources().getString(R.string.store_hint_count_2);
		
		// Display prices come from PriceHolder as ready-made strings and the product ids come from
		// resources. The ids are final so the click listeners below can capture them.
		PriceHolder holder = PriceHolder.getInstance(getActivity().getApplicationContext());
		String hintOnePriceText = holder.getHint1Price();
		String hintTwoPriceText = holder.getHint2Price();
		final String productIdHintOne = getResources().getString(R.string.store_hint_sku_1);
		final String productIdHintTwo = getResources().getString(R.string.store_hint_sku_2);
		
		TextView offer_1 = (TextView) dialog.findViewById(R.id.game_hint_add_1);
		// OR-ing in UNDERLINE_TEXT_FLAG keeps the view's existing paint flags while making the
		// offer look like a link.
		offer_1.setPaintFlags(offer_1.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		offer_1.setText(getString(R.string.game_hint_add_text, hintsOneName, hintOnePriceText));
		offer_1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				GameScreen gameScreen = getGameScreen();
				if (gameScreen != null) {
					gameScreen.getGameActivity().getBilling().startPurchase(productIdHintOne);
				}								
			}
		});
		
		TextView offer_2 = (TextView) dialog.findViewById(R.id.game_hint_add_2);
		offer_2.setPaintFlags(offer_2.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		offer_2.setText(getString(R.string.game_hint_add_text, hintsTwoName, hintTwoPriceText));
		offer_2.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				GameScreen gameScreen = getGameScreen();
				if (gameScreen != null) {
					gameScreen.getGameActivity().getBilling().startPurchase(productIdHintTwo);
				}								
			}
		});

		return dialog;
	}
}
