/*
 * Wraps android.util.Log in static methods taking a tag and a message. Each message goes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package by.briretor.paperama.util;

import android.util.Log;

/**
 * Static logging front for the whole app; every form writes to android.util.Log and never throws.
 */
public final class Logger {

	/**
	 * Only static methods, so no instances.
	 */
	private Logger() {
	}

	public static void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void debug(String tag, String message, Throwable error) {
		Log.d(tag, String.valueOf(message), error);
	}

	public static void info(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void warn(String tag, String message) {
		Log.w(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void error(String tag, String message, Throwable error) {
		Log.e(tag, String.valueOf(message), error);
	}

	/**
	 * The same as debug, at the debug level.
	 */
	public static void log(String tag, String message) {
		debug(tag, message);
	}

	public static void log(String tag, String message, Throwable error) {
		debug(tag, message, error);
	}

	/**
	 * The same as error, at the error level, with the throwable's stack trace.
	 */
	public static void exception(String tag, String message, Throwable error) {
		error(tag, message, error);
	}
}
