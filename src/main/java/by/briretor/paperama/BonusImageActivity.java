package by.briretor.paperama;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import by.briretor.paperama.bonus.ImageCopyService;
import by.briretor.paperama.bonus.TileOpenedReceiver;
import by.briretor.paperama.scene.HintSource;
import by.briretor.paperama.scene.IntCallback;
import by.briretor.paperama.scene.Phase;
import by.briretor.paperama.scene.TileGameScreen;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.belvonix.paperama.R;

/**
 * Hosts the bonus picture's tile game: the tiles_visibility and tiles_can_open extras set it up,
 * each opened tile is reported to TileOpenedReceiver, and the whole picture can be shared once
 * every tile is open.
 */
public class BonusImageActivity extends AndroidApplication {

	/**
	 * One object supplies the scene's hint texts, volumes, close and share hooks, and the
	 * opened-tile callback.
	 */
	private final class Source implements HintSource, Phase, IntCallback {

		@Override
		public String getHint(int index) {
			// Only hints 2, 3 and 4 have text; any other index gets null.
			switch (index) {
				case 2:
					return getString(R.string.bonus_tap_on_n_tiles_to_open_them);
				case 3:
					return getString(R.string.bonus_solve_more_levels);
				case 4:
					return getString(R.string.bonus_tap_on_1_tiles_to_open_it);
				default:
					return null;
			}
		}

		/**
		 * The bonus picture plays no music or sound.
		 */
		@Override
		public float getMusicVolume() {
			return 0;
		}

		@Override
		public float getSoundVolume() {
			return 0;
		}

		@Override
		public void close() {
			// The scene may call this off the UI thread, and finish must run on it. The
			// isFinishing check makes a second close do nothing.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (!isFinishing()) {
						finish();
					}
				}
			});
		}

		/**
		 * The picture is ready to share once it has been copied where the provider serves it.
		 */
		@Override
		public boolean canShare() {
			return ImageCopyService.getImageFile(BonusImageActivity.this).exists();
		}

		/**
		 * Shares the picture.
		 */
		@Override
		public void share() {
			// The picture goes out as a content URI, so the receiving app reads it through the
			// provider rather than from this app's files.
			Intent send = new Intent(Intent.ACTION_SEND)
					.setType("image/jpeg")
					.putExtra(Intent.EXTRA_STREAM,
							Uri.parse("content://" + getPackageName() + ".files/dragon.jpg"));
			startActivity(Intent.createChooser(send, getString(R.string.bonus_send)));
		}

		@Override
		public void accept(int tile) {
			// Each opened tile is its own broadcast, under the same tiles_can_open key the
			// activity is started with.
			sendBroadcast(new Intent(BonusImageActivity.this, TileOpenedReceiver.class)
					.putExtra("tiles_can_open", tile));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The copy starts here, so canShare turns true once the file is in place.
		startService(new Intent(this, ImageCopyService.class));
		// Without the extra the board has 20 tiles, all in state 0, and tiles_can_open defaults to
		// 0.
		int[] tiles = getIntent().getIntArrayExtra("tiles_visibility");
		initialize(new TileGameScreen(new Source(), tiles == null ? new int[20] : tiles,
				getIntent().getIntExtra("tiles_can_open", 0)));
	}
}
