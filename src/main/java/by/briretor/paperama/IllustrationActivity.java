package by.briretor.paperama;

import android.os.Bundle;

import by.briretor.paperama.scene.DualLabel;
import by.briretor.paperama.scene.IntroScreen;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.belvonix.paperama.R;

/**
 * Hosts an illustrated interlude: its scene starts at the part EXTRA_START_STATE (0, 1 or 2),
 * plays music at the VOLUME extra, may be skipped when CAN_SKIP, and a tap once it may end closes
 * the activity.
 */
public abstract class IllustrationActivity extends AndroidApplication {

	/**
	 * Called with startState in 0..2. The label supplies the texts, the volumes and the close
	 * hook.
	 */
	protected abstract IntroScreen createScene(DualLabel label, int startState);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without the extra the volume is 0, so the interlude is silent. Music and sound share
		// this one value.
		final float volume = getIntent().getFloatExtra("VOLUME", 0f);
		int startState = getIntent().getIntExtra("EXTRA_START_STATE", 0);
		// Any other part, such as 3 or -1, starts from the beginning.
		if (startState < 0 || startState > 2) {
			startState = 0;
		}
		DualLabel label = new DualLabel() {

			@Override
			public String getFirst() {
				return getString(R.string.comics_tap_to_continue);
			}

			@Override
			public String getSecond() {
				return getString(R.string.comics_tap_to_skip);
			}

			@Override
			public float getMusicVolume() {
				return volume;
			}

			@Override
			public float getSoundVolume() {
				return volume;
			}

			@Override
			public void close() {
				// The scene may call this off the UI thread. isFinishing keeps a second close from
				// finishing again.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!isFinishing()) {
							finish();
							// Must follow finish directly to swap the default exit animation for
							// the fade.
							overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
						}
					}
				});
			}
		};
		IntroScreen scene = createScene(label, startState);
		// Skipping stays off unless the caller passes CAN_SKIP.
		scene.setIntro(getIntent().getBooleanExtra("CAN_SKIP", false));
		initialize(scene);
	}
}
