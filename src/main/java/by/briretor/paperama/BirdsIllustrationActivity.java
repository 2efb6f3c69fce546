package by.briretor.paperama;

import by.briretor.paperama.scene.BirdsScreen;
import by.briretor.paperama.scene.DualLabel;
import by.briretor.paperama.scene.IntroScreen;

/**
 * Hosts the birds interlude, the illustration of the first pack.
 */
public class BirdsIllustrationActivity extends IllustrationActivity {

	/**
	 * startState arrives already limited to 0, 1 or 2 by IllustrationActivity.onCreate.
	 */
	@Override
	protected IntroScreen createScene(DualLabel label, int startState) {
		return new BirdsScreen(label, startState);
	}
}
