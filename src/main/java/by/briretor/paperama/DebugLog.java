package by.briretor.paperama;

import by.briretor.paperama.util.Logger;

/**
 * Debug output of the scene code (shader logs, state changes).
 */
public final class DebugLog {

	private DebugLog() {
	}

	/**
	 * Writes at debug level under the tag DebugLog.
	 */
	public static void print(String message) {
		Logger.debug("DebugLog", message);
	}
}
