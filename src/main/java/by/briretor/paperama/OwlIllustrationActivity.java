package by.briretor.paperama;

import by.briretor.paperama.scene.DualLabel;
import by.briretor.paperama.scene.IntroScreen;
import by.briretor.paperama.scene.OwlScene;

/**
 * Hosts the owl interlude, the illustration of the fourth pack.
 */
public class OwlIllustrationActivity extends IllustrationActivity {

	/**
	 * startState arrives already limited to 0, 1 or 2 by IllustrationActivity.onCreate.
	 */
	@Override
	protected IntroScreen createScene(DualLabel label, int startState) {
		return new OwlScene(label, startState);
	}
}
