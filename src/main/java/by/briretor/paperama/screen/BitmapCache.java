/*
 * Keeps a pool of at most two ARGB_8888 bitmaps, all sized to the last dimensions given. obtain
 * first calls updateSize, which on any size change recycles the pooled bitmaps and allocates two
 * new ones, then hands out the most recently added bitmap. putBack takes a bitmap back only if it
 * still matches that size and the pool has room. On an emulator nothing is pooled and obtain
 * returns a 1x1 bitmap.
 */
package by.briretor.paperama.screen;

import android.graphics.Bitmap;

import by.briretor.paperama.util.EmulatorDetector;
import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.NativeHeapCleaner;

import java.util.ArrayList;

public class BitmapCache {

	private static final String tag = BitmapCache.class.getSimpleName();

	private static final ArrayList<Bitmap> cache = new ArrayList<Bitmap>();
	/**
	 * Starts at Integer.MIN_VALUE so the first call with positive dimensions always counts as a
	 * size change and fills the pool.
	 */
	private static int cachedWidth = Integer.MIN_VALUE;
	private static int cachedHeight = Integer.MIN_VALUE;

	public static void updateSize(int newWidth, int newHeight) {
		if (EmulatorDetector.isEmulator())
			return;
		if (newWidth <= 0 || newHeight <= 0) {
			Logger.warn(tag, "update cache: zero dimensions");
			return;
		}
		if (cachedWidth != newWidth || cachedHeight != newHeight) {
			// clear cache
			if (!cache.isEmpty()) {
				Logger.debug(tag, "update cache: recycling existing bitmaps");
				// Only pooled bitmaps are recycled; bitmaps already lent out keep the old size and
				// putBack later refuses them.
				for (Bitmap bitmap : cache)
					bitmap.recycle();
				cache.clear();
			}
			Logger.debug(tag, "update cache: creating cached bitmaps");
			for (int i = 0; i < 2; i++) {
				final Bitmap newBitmap = Bitmap.createBitmap(newWidth,
						newHeight, Bitmap.Config.ARGB_8888);
				cache.add(newBitmap);
				NativeHeapCleaner.getInstance().clearNativeHeap();
			}
			cachedWidth = newWidth;
			cachedHeight = newHeight;
		}
	}

	public static void putBack(Bitmap bitmap) {
		if (bitmap == null) {
			Logger.warn(tag, "return bitmap: bitmap is null");
			return;
		}
		if (cachedWidth != bitmap.getWidth() || cachedHeight != bitmap.getHeight()) {
			Logger.warn(tag, "return bitmap: bitmap size differs from cached");
			return;
		}
		// Caps the pool at two: after updateSize fills it and one obtain takes a bitmap, the first
		// putBack brings it back to two and a second putBack is refused.
		if (cache.size() >= 2) {
			Logger.warn(tag, "return bitmap: cache is already full");
			return;
		}
		Logger.debug(tag, "return bitmap: added back to cache");
		cache.add(bitmap);
	}

	public static Bitmap obtain(int newWidth, int newHeight) {
		if (EmulatorDetector.isEmulator())
			return Bitmap.createBitmap(1, 1,
					Bitmap.Config.ARGB_8888);
		updateSize(newWidth, newHeight);
		if (cache.isEmpty()) {
			Logger.warn(tag, "get bitmap: empty cache");
			final Bitmap result = Bitmap.createBitmap(newWidth, newHeight,
					Bitmap.Config.ARGB_8888);
			NativeHeapCleaner.getInstance().clearNativeHeap();
			return result;
		}
		final Bitmap result = cache.remove(cache.size() - 1);
		Logger.debug(tag, "get bitmap: cache hit");
		return result;
	}

}
