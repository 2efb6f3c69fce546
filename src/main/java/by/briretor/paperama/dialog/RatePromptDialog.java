/*
 * Non-cancellable prompt asking the player to rate the app: accepting opens the market and records
 * that the offer was accepted, while declining only closes the dialog.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.TextView;

import by.briretor.paperama.util.MarketLauncher;
import by.briretor.paperama.util.SettingsManager;

import com.belvonix.paperama.R;

public final class RatePromptDialog extends DialogFragment {

	public static RatePromptDialog newInstance() {
		RatePromptDialog dialog = new RatePromptDialog();
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.rate_promt_dialog);
		// Both the dialog and the fragment are made non-cancellable, so back presses and outside
		// touches are ignored and only the two buttons can close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		setCancelable(false);

		// The title and the small text are formatted with a fixed level number of 3.
		int levelNumber = 3;
		((TextView) dialog.findViewById(R.id.rate_title)).setText(getResources().getString(R.string.rate_promt_title, levelNumber));
		((TextView) dialog.findViewById(R.id.rate_small_text)).setText(getResources().getString(R.string.rate_promt_text_small, levelNumber));
		dialog.findViewById(R.id.rate_yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				MarketLauncher.openMarket(getActivity());
				SettingsManager.getInstance(getActivity().getApplicationContext()).setRateOfferAccepted();
				dismiss();
			}
		});

		// Declining writes no setting, unlike the accept path.
		dialog.findViewById(R.id.rate_no).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return dialog;
	}
}
