/*
 * Base dialog fragment that plays the window-open sound when it is attached to an activity and the
 * window-close sound when it is detached, so every subclass gets both sounds without extra code.
 */
package by.briretor.paperama.dialog;

import android.app.Activity;
import android.support.v4.app.DialogFragment;

import by.briretor.paperama.sound.SoundManager;

import com.belvonix.paperama.R;

public class BaseDialog extends DialogFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		SoundManager soundManager = SoundManager.getInstance(activity);
		soundManager.playSound(R.raw.sound_window_open);
	}	
	
	@Override
	public void onDetach() {
		SoundManager soundManager = SoundManager.getInstance(getActivity());
		soundManager.playSound(R.raw.sound_window_close);
		super.onDetach();
	}
}
