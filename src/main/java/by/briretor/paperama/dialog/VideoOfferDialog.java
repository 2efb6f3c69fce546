/*
 * Non-cancellable offer to watch a video ad. Yes and no each log an analytics event in the video
 * ads category, then tell the activity's ad manager whether the offer was accepted or declined,
 * and then dismiss the dialog. Both handlers cast the host to PaperamaActivity, so this dialog
 * must be hosted by that activity.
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

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.analytics.AnalyticsHelper;

import com.belvonix.paperama.R;

public final class VideoOfferDialog extends DialogFragment {

	public static VideoOfferDialog newInstance() {
		VideoOfferDialog dialog = new VideoOfferDialog();
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.video_offer_dialog);
		// Cancelling is blocked on the dialog and on the fragment alike, so the player must press
		// one of the two buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		setCancelable(false);
		
		TextView title = (TextView) dialog.findViewById(R.id.video_offer_title);
		// The title text from the layout is upper-cased at runtime.
		title.setText(title.getText().toString().toUpperCase());
		
		// The message is formatted with a fixed level number of 3.
		int levelNumber = 3;
		String message = getResources().getString(R.string.video_vungle_message, levelNumber);
		
		((TextView) dialog.findViewById(R.id.video_offer_message)).setText(message);
		
		dialog.findViewById(R.id.video_offer_yes).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PaperamaActivity activity = (PaperamaActivity) getActivity();
				activity.getStatistics().sendEvent(AnalyticsHelper.videoAdsCategory, "Vungle", "yes");
				activity.getAdManager().onIncentivizedAdOfferAccepted(activity);
				dismiss();
			}
		});

		dialog.findViewById(R.id.video_offer_no).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				PaperamaActivity activity = (PaperamaActivity) getActivity();
				activity.getStatistics().sendEvent(AnalyticsHelper.videoAdsCategory, "Vungle", "no");
				activity.getAdManager().onIncentivizedAdOfferDeclined();
				dismiss();
			}
		});

		return dialog;
	}
}
