/*
 * Modal offer of a rewarded video. The player must choose yes or no. Each choice logs an analytics
 * event under the video ads category, then tells the activity's ad manager, then dismisses. The
 * host must be a PaperamaActivity, because both handlers cast getActivity() to it.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.analytics.AnalyticsHelper;

import com.belvonix.paperama.R;

public final class AdColonyOfferDialog extends DialogFragment {
    public static AdColonyOfferDialog newInstance() {
        return new AdColonyOfferDialog();
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.video_offer_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        // DialogFragment applies its own cancelable flag to the dialog it shows, so the fragment
        // is made non-cancelable as well; together the two block back press and outside touches.
        setCancelable(false);
        
        TextView adFreeTitle = (TextView) dialog.findViewById(R.id.video_offer_title);
        // Uppercases whatever text the layout supplied.
        adFreeTitle.setText(adFreeTitle.getText().toString().toUpperCase());
        TextView message = (TextView) dialog.findViewById(R.id.video_offer_message);
        // The number 2 fills the message string's format argument.
        message.setText(getResources().getString(R.string.video_adcolony_message, 2));
        
        dialog.findViewById(R.id.video_offer_yes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PaperamaActivity activity = (PaperamaActivity) getActivity();
                        
                        AnalyticsHelper analytics = activity.getStatistics();
                        analytics.sendEvent(AnalyticsHelper.
                                videoAdsCategory, "Adcolony", "yes");
                        // Analytics comes first, then the ad manager receives the activity, and
                        // only after that is the dialog dismissed.
                        activity.getAdManager().onIncentivizedAdOfferAccepted(activity);
                        dismiss();
                    }
                });
        
        dialog.findViewById(R.id.video_offer_no)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final PaperamaActivity activity = (PaperamaActivity) getActivity();
                        
                        AnalyticsHelper analytics = activity.getStatistics();
                        analytics.sendEvent(AnalyticsHelper.
                                videoAdsCategory, "Adcolony", "no");
                        
                        // Declining passes no activity to the ad manager.
                        activity.getAdManager().onIncentivizedAdOfferDeclined();
                        dismiss();
                    }
                });
        
        return dialog;
    }
}
