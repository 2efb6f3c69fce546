package by.briretor.paperama.scene;

/**
 * Provides a two-line hint, with the first and second strings as lines 0 and 1.
 */
public abstract class DualLabel implements HintSource {
	public abstract String getFirst();

	public abstract String getSecond();

	@Override
	public final String getHint(int line) {
		// Any line other than 0 or 1, including negatives, gives null.
		if (line == 0)
			return getFirst();
		else if (line == 1)
			return getSecond();
		else
			return null;
	}
}
