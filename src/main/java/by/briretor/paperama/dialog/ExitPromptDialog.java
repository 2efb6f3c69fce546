/*
 * Asks whether to leave the game. Yes forwards the confirmation to the host's ad manager and
 * closes; no just closes. Unlike the offer dialogs, this one can be cancelled by an outside touch
 * or the back key.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import by.briretor.paperama.PaperamaActivity;

import com.belvonix.paperama.R;

public final class ExitPromptDialog extends DialogFragment {
    public static ExitPromptDialog newInstance() {
        return new ExitPromptDialog();
    }
    
    @Override
    public final Dialog onCreateDialog(final Bundle savedInstanceState) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exit_promt_dialog);
        // An outside touch closes it the same way as no.
        dialog.setCanceledOnTouchOutside(true);
        
        dialog.findViewById(R.id.exit_yes)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentActivity activity = getActivity();
                        // Thanks to the instanceof check, a host that is not a PaperamaActivity
                        // still closes the dialog on yes, with nothing forwarded.
                        if (activity instanceof PaperamaActivity) {
                            ((PaperamaActivity) activity).getAdManager().onExitPromptConfirmed((PaperamaActivity) activity);
                        }
                        // Dismiss runs after the ad manager call has returned.
                        dismiss();
                    }
                });
        
        dialog.findViewById(R.id.exit_no)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
        
        return dialog;
    }
}
