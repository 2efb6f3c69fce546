/*
 * Asks the player to sign in for achievements: the cancel button closes the dialog, and the
 * sign-in button starts a user-initiated sign-in on the hosting activity and then closes it. It
 * extends BaseDialog, so opening and closing play the window sounds.
 */
package by.briretor.paperama.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import by.briretor.paperama.PaperamaActivity;

import com.belvonix.paperama.R;

public final class SignInPromptDialog extends BaseDialog {

	public static SignInPromptDialog newInstance() {
		SignInPromptDialog dialog = new SignInPromptDialog();
		return dialog;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.achievs_sign_in_dialog);
		dialog.setCanceledOnTouchOutside(true);

		dialog.findViewById(R.id.dialog_sign_in_cancel).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {				
				dismiss();				
			}
		});

		dialog.findViewById(R.id.dialog_sign_in).setOnClickListener(new OnClickListener() {

			@Override
			    public void onClick(View v) {
											
				FragmentActivity activity = SignInPromptDialog.this.getActivity();							
				// The instanceof check skips sign-in when the host is not a PaperamaActivity or
				// the fragment is detached (null), but the dialog still dismisses.
				if (activity instanceof PaperamaActivity) {					
					((PaperamaActivity) activity).beginUserInitiatedSignIn();					
				}				
				dismiss();
			}
		});
		return dialog;
	}
}
