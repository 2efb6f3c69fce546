/*
 * On Android API level 10 and below, reports the current native heap size to the Dalvik runtime as
 * freed external memory, reaching dalvik.system.VMRuntime through reflection. The static block
 * decides whether this is on before the lazily built singleton runs its constructor. The
 * constructor looks up the runtime and its trackExternalFree method once. On newer versions
 * clearNativeHeap does nothing, and after a failed lookup it only logs cleared as false.
 */
package by.briretor.paperama.util;

import android.os.Build;
import android.os.Debug;

import java.lang.reflect.Method;

public class NativeHeapCleaner {

	private static final String TAG = NativeHeapCleaner.class.getSimpleName();

	/**
	 * The true initializer runs first in textual order and the static block then overwrites it, so
	 * the constructor always sees the final value.
	 */
	private static boolean memoryHackEnabled = true;

	private Object vmRuntime = null;
	private Method trackExternalFreeMethod = null;

	private NativeHeapCleaner() {
		if (memoryHackEnabled) {
			try {
				Class<?> vmRuntimeClass = Class.forName("dalvik.system.VMRuntime");
				Method getRuntimeMethod = vmRuntimeClass.getMethod("getRuntime");
				vmRuntime = getRuntimeMethod.invoke(null);
				trackExternalFreeMethod = vmRuntimeClass
						.getMethod("trackExternalFree", long.class);
			} catch (Exception e) {
				// Both fields are reset together, so trackExternalFree treats a partly finished
				// lookup as unavailable.
				vmRuntime = null;
				trackExternalFreeMethod = null;
				Logger.log(TAG, "can't get VMRuntime", e);
			}
		}
	}

	static {
		// the hack is used only on API level 10 and below
		memoryHackEnabled = Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1;
		Logger.log(TAG, "using memory hack on old android version: " + memoryHackEnabled);
		// check if hack is enabled
		memoryHackEnabled &= memoryHackEnabled;
		Logger.log(TAG, "memory hack enabled: " + memoryHackEnabled);
	}

	/**
	 * Construction, and with it the reflective lookup, waits until the first getInstance call, and
	 * class initialization makes that creation happen only once.
	 */
	private static final class InstanceHolder {

		private static final NativeHeapCleaner instance = new NativeHeapCleaner();
	}

	public static NativeHeapCleaner getInstance() {
		return InstanceHolder.instance;
	}

		/**
		 * Returns false when the feature is off, when the runtime lookup failed or when the call
		 * throws. A Boolean result is passed through, and any other result counts as true.
		 */
		private boolean trackExternalFree(long size) {
		boolean tracked = false;
		if (!memoryHackEnabled) {
			// Do nothing
		} else if (vmRuntime == null) {
			// Do nothing
		} else {
			try {
				Object returnValue = trackExternalFreeMethod.invoke(vmRuntime, size);
				if (returnValue instanceof Boolean) {
					tracked = (Boolean)returnValue;
				} else {
					tracked = true;
				}
			} catch (Exception e) {
				// Do nothing
			}
		}
		return tracked;
	}

		public final void clearNativeHeap() {
		if (memoryHackEnabled) {
			long allocated = Debug.getNativeHeapAllocatedSize();
			boolean cleared = trackExternalFree(allocated);
			Logger.log(TAG, "allocated: " + allocated + " bytes, cleared: " + cleared);
		}
	}
}
