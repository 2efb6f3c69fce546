package common.display;

/**
 * A screen's size in pixels.
 */
public class ScreenSize {

	public final int width;
	public final int height;

	/**
	 * No checks: zero or negative sizes are kept as given.
	 */
	public ScreenSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
}
