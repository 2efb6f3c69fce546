package by.briretor.paperama;

/**
 * Build-wide debug switch; PaperamaActivity sets it at start from the app's debuggable flag.
 */
public final class DebugFlags {

	/**
	 * False until PaperamaActivity.onCreate sets it; anything that reads it earlier sees false.
	 */
	public static boolean debugBuild = false;

	private DebugFlags() {
	}
}
