/*
 * Returns true only in a debug build whose Build.PRODUCT is "sdk" or contains "_sdk" or "sdk_",
 * the product names of emulator system images; release builds always get false.
 */
package by.briretor.paperama.util;

import android.os.Build;

import by.briretor.paperama.DebugFlags;

public final class EmulatorDetector {

	public static boolean isEmulator() {
		boolean result = false;
		if (DebugFlags.debugBuild) {
			String product = Build.PRODUCT;
			if (product != null) {
				if (product.equals("sdk") ||
						product.contains("_sdk") ||
						product.contains("sdk_")) {
					result = true;
				}
			}
		}
		return result;
	}
}
