/*
 * Modal rewarded-video offer using the same layout and message as AdColonyOfferDialog, but its
 * choices are logged under the Heyzap_Incentivized label and also written to the app log. Each
 * button logs the analytics event, writes the log line, tells the host's ad manager, then
 * dismisses. The host must be a PaperamaActivity, because both handlers cast to it.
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
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;

public class HeyzapOfferDialog extends DialogFragment {
    private static final String LOG_TAG = HeyzapOfferDialog.class.getSimpleName();
    
    public static HeyzapOfferDialog newInstance() {
        return new HeyzapOfferDialog();
    }
    
    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.video_offer_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        
        // The dialog and the fragment are both made non-cancelable, because DialogFragment pushes
        // its own flag onto the dialog; without the fragment call, back press could close the
        // dialog without an answer.
        setCancelable(false);
        
        TextView adFreeTitle = (TextView) dialog.findViewById(R.id.video_offer_title);
        // The title text from the layout is uppercased at runtime.
        adFreeTitle.setText(adFreeTitle.getText().toString().toUpperCase());
        TextView message = (TextView) dialog.findViewById(R.id.video_offer_message);
        // Reuses the AdColony message resource, with 2 as its format argument.
        message.setText(getResources().getString(R.string.video_adcolony_message, 2));
        
        dialog.findViewById(R.id.video_offer_yes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A host that is not a PaperamaActivity makes this cast throw.
                        final PaperamaActivity activity = (PaperamaActivity) getActivity();
                        
                        AnalyticsHelper analytics = activity.getStatistics();
                        analytics.sendEvent(AnalyticsHelper.
                                videoAdsCategory, "Heyzap_Incentivized", "yes");
                        Logger.info(LOG_TAG, "heyzap video ad offer accepted in dialog");
                        // Accepting hands the activity to the ad manager; declining, below, passes
                        // nothing.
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
                                videoAdsCategory, "Heyzap_Incentivized", "no");
                        Logger.info(LOG_TAG, "heyzap video ad offer declined in dialog");
                        activity.getAdManager().onIncentivizedAdOfferDeclined();
                        
                        dismiss();
                    }
                });
        
        return dialog;
    }
}
