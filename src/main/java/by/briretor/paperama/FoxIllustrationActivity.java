package by.briretor.paperama;

import by.briretor.paperama.scene.DualLabel;
import by.briretor.paperama.scene.FoxScene;
import by.briretor.paperama.scene.IntroScreen;

/**
 * Hosts the fox interlude, the illustration of the second pack.
 */
public class FoxIllustrationActivity extends IllustrationActivity {

	/**
	 * startState arrives already limited to 0, 1 or 2 by IllustrationActivity.onCreate.
	 */
	@Override
	protected IntroScreen createScene(DualLabel label, int startState) {
		return new FoxScene(label, startState);
	}
}
