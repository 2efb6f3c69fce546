package by.briretor.paperama;

import by.briretor.paperama.scene.DualLabel;
import by.briretor.paperama.scene.HeronScene;
import by.briretor.paperama.scene.IntroScreen;

/**
 * Hosts the heron interlude, the illustration of the third pack.
 */
public class HeronIllustrationActivity extends IllustrationActivity {

	/**
	 * startState arrives already limited to 0, 1 or 2 by IllustrationActivity.onCreate.
	 */
	@Override
	protected IntroScreen createScene(DualLabel label, int startState) {
		return new HeronScene(label, startState);
	}
}
