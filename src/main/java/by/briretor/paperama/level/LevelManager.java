/*
 * Keeps one shared manager that loads level packs from assets on a background thread, stores
 * progress in SharedPreferences and notifies listeners when loading ends. startLoading() submits
 * loadPacks(), which loads every pack in parallel through loadPackLevels(), drops failed packs and
 * cascades unlocks by star counts. recordStars(), unlockLevel() and enablePack() write preference
 * keys built from pack tag and level number and mirror them into loaded Level and LevelPack
 * objects. Pack lookups return null or 0 until a load has filled packs.
 */
package by.briretor.paperama.level;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import by.briretor.paperama.util.Logger;
import by.briretor.paperama.util.StreamReader;

import com.belvonix.paperama.R;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelManager {

	private static LevelManager instance;
	private static final Object lock = new Object();
	
	private final Context appContext;
	private SharedPreferences prefs;
	private final List<LevelPack> packs = new ArrayList<LevelPack>();
	private final List<LevelPack> standardPacks = new ArrayList<LevelPack>();
	private final List<LevelPack> bonusPacks = new ArrayList<LevelPack>();
	/**
	 * Filled with 36 placeholder levels with an empty pack tag in the constructor and returned by
	 * getLevels(); loadPacks() never changes it.
	 */
	private final List<Level> levels = new ArrayList<Level>();
	/**
	 * Maps each successfully loaded pack's view id to the pack; failed packs never enter.
	 */
	private final SparseArray<LevelPack> packsById = new SparseArray<LevelPack>();
	
	/**
	 * Written on the executor thread at the end of loadPacks() and read from callers' threads,
	 * hence volatile.
	 */
	private volatile boolean loaded = false;
	private final ExecutorService executor;
	/**
	 * Copy-on-write so listeners can be added or removed while loadPacks() iterates them on the
	 * executor thread.
	 */
	private final List<LevelsLoadedListener> listeners = new CopyOnWriteArrayList<LevelsLoadedListener>();

	private static final String TAG = LevelManager.class.getSimpleName();

	/**
	 * With cores + 1 threads, the loadPacks() task blocks one in invokeAll, leaving cores threads
	 * for the five pack tasks.
	 */
	private LevelManager(Context context) {
		int cores = Runtime.getRuntime().availableProcessors();
		executor = Executors.newFixedThreadPool(cores + 1);
		this.appContext = context.getApplicationContext();
		this.prefs = context.getSharedPreferences("lvl", Context.MODE_PRIVATE);
		resetLevels(levels);
	}

	/**
	 * The first caller's application context is kept, and every later call returns the same
	 * instance.
	 */
	public static LevelManager getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new LevelManager(context.getApplicationContext());
			}
			return instance;
		}
	}

	/**
	 * Reads the count from levels/<tag>/manifest.json, then parses each numbered .ppr file; empty
	 * or unparsable files are logged and skipped. An empty manifest, a missing asset, a JSON error
	 * or no kept levels throws, which fails only this pack's task.
	 */
	private static void loadPackLevels(LevelManager manager, LevelPack pack) throws IOException, JSONException {
		String tag = pack.getTag();

		String manifestPath = String.format("levels/%s/manifest.json", tag);
		InputStream manifestStream = manager.appContext.getAssets().open(manifestPath);
		String manifest = StreamReader.readStream(manifestStream);
		if (TextUtils.isEmpty(manifest)) {
			throw new IllegalArgumentException("no manifest for tag " + tag);
		}
		JSONObject root = new JSONObject(manifest);
		int count = root.getInt("count");

		List<Level> packLevels = new ArrayList<Level>();
		// Runs i from 1 to count inclusive, so count 3 reads 1.ppr, 2.ppr and 3.ppr.
		for (int i = 1; i < count + 1; i++) {
			String path = String.format(Locale.US, "levels/%s/%d.ppr", tag, i);
			InputStream in = manager.appContext.getAssets().open(path);
			String data = StreamReader.readStream(in);
			if (TextUtils.isEmpty(data)) {
				Logger.debug(TAG, "no level data at " + path);
				continue;
			}
			LevelDescriptor details = LevelParser.parseLevel(data);
			if (details == null) {
				Logger.debug(TAG, "can't parse level " + path);
				continue;
			}
			// findLevelTitleRes() throws when no matching string resource exists, which fails the
			// whole pack.
			details.setTitleResId(findLevelTitleRes(details.getTitle()));

			boolean enabled = manager.isLevelEnabled(tag, i);
			int stars = manager.getLevelStars(tag, i);
			packLevels.add(new Level(tag, i, stars, enabled, details));
		}

		if (packLevels.isEmpty()) {
			throw new IllegalArgumentException("no levels loaded for tag " + tag);
		}

		pack.setLevels(packLevels);

	}

	private static void resetLevels(List<Level> levels) {
		levels.clear();
		for (int i = 0; i < 36; i++) {
			levels.add(new Level("", i + 1, 0, false));
		}
	}

	private boolean allLevelsHaveStars(String packTag) {
		LevelPack pack = getPack(packTag);
		// A dropped pack has no levels to star.
		if (pack == null) {
			return false;
		}
		for (Level level : pack.getLevels()) {
			if (level.getStars() == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Builds an R.string field name by replacing spaces with underscores and lowercasing, so "Big
	 * Cat" looks up level_name_big_cat. Returns -1 for an empty title or an unreadable field, and
	 * throws RuntimeException when the field does not exist.
	 */
	@SuppressLint("DefaultLocale")
    static int findLevelTitleRes(String title) {
		int id = -1;

		if (TextUtils.isEmpty(title)) {
			Logger.debug(TAG, "no name for level");
		} else {
			String fieldName = String.format("level_name_%s", title.replace(" ", "_").toLowerCase(Locale.US));
			try {
				Field f = R.string.class.getField(fieldName);
				id = f.getInt(null);
			} catch (NoSuchFieldException e) {
				throw new RuntimeException("no such field: " + fieldName);
			} catch (Exception e) {
				Logger.error(TAG, "can't access field: " + fieldName, e);
			}
		}

		return id;
	}

	/**
	 * Synchronized, so overlapping calls run one at a time. It builds the fixed pack list, loads
	 * all packs, cascades unlocks, then splits packs into standard and bonus lists and notifies
	 * listeners; the split and notification run even after a failure, with loaded left false.
	 */
	private synchronized void loadPacks() {
		try {
			packs.clear();
			List<LevelPack> packList = packs;
			packList.add(new LevelPack(R.id.level_pack_one, appContext.getResources().getDrawable(R.drawable.packs_welcome_enabled), appContext.getString(R.string.packs_box_levels_tag_first), appContext.getString(R.string.first_level_pack_name)));
			packList.add(new LevelPack(R.id.level_pack_two, appContext.getResources().getDrawable(R.drawable.pack_animals), appContext.getString(R.string.packs_box_levels_tag_second), appContext.getString(R.string.second_level_pack_name)));
			packList.add(new LevelPack(R.id.level_pack_three, appContext.getResources().getDrawable(R.drawable.pack_technics), appContext.getString(R.string.packs_box_levels_tag_third), appContext.getString(R.string.third_level_pack_name)));
			packList.add(new LevelPack(R.id.level_pack_four, appContext.getResources().getDrawable(R.drawable.pack_four), appContext.getString(R.string.packs_box_levels_tag_fourth), appContext.getString(R.string.fourth_level_pack_name)));
			packList.add(new LevelPack(R.id.level_pack_bonus_1, appContext.getResources().getDrawable(R.drawable.packs_welcome_enabled), appContext.getString(R.string.packs_box_levels_tag_bonus_1), appContext.getString(R.string.bonus_title), true));

			String firstPackTag = appContext.getString(R.string.packs_box_levels_tag_first);
			// Runs before the load tasks so the first pack's level 1 is already stored as enabled
			// when loadPackLevels() reads it.
			if (!isPackEnabled(firstPackTag)) {
				enablePack(firstPackTag);
				unlockLevel(firstPackTag, 1);
			}

			List<Callable<PackLoadResult>> loadTasks = new ArrayList<Callable<PackLoadResult>>();

			for (final LevelPack p : packList) {
				loadTasks.add(new Callable<PackLoadResult>() {
					@Override
					public PackLoadResult call() {
						PackLoadResult r;
						// Catches every exception so a broken pack yields a failed result instead
						// of making f.get() throw.
						try {
							p.setUnlocked(isPackEnabled(p.getTag()));
							loadPackLevels(LevelManager.this, p);
							Logger.info(TAG, "pack loaded " + p.getTag() + ", " + p.getLevels().size() + " levels");
							r = new PackLoadResult(p, true);
						} catch (Exception e) {
							Logger.error(TAG, "can't load pack " + p.getTag(), e);
							r = new PackLoadResult(p, false);
						}
						return r;
					}
				});
			}

			// invokeAll blocks until every task finishes and returns futures in task order, so
			// results are handled in pack list order.
			List<Future<PackLoadResult>> tasks = executor.invokeAll(loadTasks);
			for (Future<PackLoadResult> f : tasks) {
				PackLoadResult r = f.get();
				if (r.success) {
					packsById.put(r.pack.getViewId(), r.pack);
				} else {
					// Losing the welcome pack aborts the whole load through the outer catch; any
					// other failed pack is removed from packs and stays out of packsById.
					if (firstPackTag.equals(r.pack.getTag())) {
						Logger.debug(TAG, "can't load WELCOME pack, that's fail");
						throw new IllegalArgumentException("can't load welcome pack");
					}
					Logger.debug(TAG, "can't load " + r.pack.getTag() + " but we will continue");
					packList.remove(r.pack);
				}
			}

			String welcomeTag = appContext.getString(R.string.packs_box_levels_tag_first);
			String secondTag = appContext.getString(R.string.packs_box_levels_tag_second);
			String thirdTag = appContext.getString(R.string.packs_box_levels_tag_third);
			String fourthTag = appContext.getString(R.string.packs_box_levels_tag_fourth);
			appContext.getString(R.string.packs_box_levels_tag_bonus_1);
			// Unlocking cascades pack by pack: starring every level in one pack enables the next.
			// A dropped pack counts as not starred.
			if (allLevelsHaveStars(welcomeTag)) {
				enablePack(secondTag);
			}

			if (allLevelsHaveStars(secondTag)) {
				enablePack(thirdTag);
			}
			
			if (allLevelsHaveStars(thirdTag)) {
				enablePack(fourthTag);
			}
			
			if (allLevelsHaveStars(thirdTag)) {
				enablePack(fourthTag);
			}

            if (allLevelsHaveStars(fourthTag)) {
                enableBonusPack();
            }

			loaded = true;
		} catch (Exception e) {
			Logger.error(TAG, "can't load levels", e);
			loaded = false;
		}

        // Cleared first, so a load after a failed one lists each pack once.
        standardPacks.clear();
        bonusPacks.clear();
        for (LevelPack p : packs) {
            if (!p.isBonus()){
                standardPacks.add(p);
            } else{
                bonusPacks.add(p);
            }
        }

        // Once the second pack is enabled, every load also enables the bonus pack.
        if (isPackEnabled(appContext.getString(R.string.packs_box_levels_tag_second))) {
            enableBonusPack();
        }

		Logger.info(TAG, "puzzles loaded, listeners to notify: " + listeners.size());
		if (listeners.isEmpty()) {
			return;
		}

		for (final LevelsLoadedListener l : listeners) {
			l.onLevelsLoaded();
		}
	}
	
	public final LevelPack getPackById(int id) {
		return packsById.get(id);
	}
	
	public final List<Level> getLevels() {
		return levels;
	}

	/**
	 * Stores the stars, then unlocks the next level if it exists: level 5 of 24 has index 4 and 5
	 * < 24, so level 6 unlocks; level 24 gives 24 < 24, so nothing. A positive score also enables
	 * the pack if needed.
	 */
	public void recordStars(Level level, int stars) {
		level.setStars(stars);

		// save state
		String key = String.format("level_%s_%d_stars", level.getPackTag(), level.getNumber());
		Editor editor = prefs.edit();
		editor.putInt(key, stars);
		editor.commit();

		int count = getLevelCount(level.getPackTag());
		boolean hasNext = (level.getZeroBasedIndex() + 1) < count;
		if (hasNext) {
			unlockLevel(level.getPackTag(), level.getNumber() + 1);
		}

		if (stars > 0 && !isPackEnabled(level.getPackTag())) {
			enablePack(level.getPackTag());
		}
	}

	public final void addListener(LevelsLoadedListener listener) {
		listeners.add(listener);
	}

	/**
	 * The flag is saved even when the level isn't loaded, so loadPackLevels() picks it up later; a
	 * loaded Level is also enabled in memory.
	 */
	@SuppressLint("DefaultLocale")
	public void unlockLevel(String packTag, int levelNumber) {
		Editor editor = prefs.edit();
		editor.putBoolean(String.format("level_%s_%d_enabled", packTag, levelNumber), true);
		editor.commit();

		Level level = getLevel(packTag, levelNumber);
		if (level != null) {
			level.enable();
		}
	}

	@SuppressLint("DefaultLocale")
	public void setHintOpened(String packTag, int levelNumber, int content) {
		Editor editor = prefs.edit();
		editor.putInt(String.format("hint_%s_%d_opened", packTag, levelNumber), content);
		editor.commit();
	}

	public boolean isPackEnabled(String packTag) {
		String key = String.format("pack_enabled_%s", packTag);
		return prefs.getBoolean(key, false);
	}

	/**
	 * Takes a 1-based number; returns null for numbers below 1, an unknown tag, a pack without
	 * levels or a number beyond its level count.
	 */
	public Level getLevel(String packTag, int levelNumber) {
		int index = levelNumber - 1;
		if (index < 0) {
			return null;
		}
		for (LevelPack p : packs) {
			if (packTag.equals(p.getTag())) {
				if (p.getLevels() == null || p.getLevels().size() <= index) {
					return null;
				}
				return p.getLevels().get(index);
			}
		}
		return null;
	}

	/**
	 * Saves the flag, unlocks the matching loaded pack and its level 1, and enabling any pack but
	 * the first or bonus also enables the bonus pack. The bonus flag is committed before the
	 * nested check, so that call stops there.
	 */
	public void enablePack(String packTag) {
		Editor editor = prefs.edit();
		String key = String.format("pack_enabled_%s", packTag);
		editor.putBoolean(key, true);
		editor.commit();

		for (LevelPack pack : packs) {
			if (packTag.equals(pack.getTag())) {
				pack.setUnlocked(true);
				unlockLevel(packTag, 1);
				break;
			}
		}

        if(!isBonusEnabled()) {
            String firstPack = appContext.getString(R.string.packs_box_levels_tag_first);
            String bonusPack = appContext.getString(R.string.packs_box_levels_tag_bonus_1);
            if (!firstPack.equals(packTag) && !bonusPack.equals(packTag)) {
                enableBonusPack();
            }
        }
	}

    public boolean isBonusEnabled() {
        return isPackEnabled(appContext.getString(R.string.packs_box_levels_tag_bonus_1));
    }

	public boolean hasListener(LevelsLoadedListener listener) {
		return listeners.contains(listener);
	}

	@SuppressLint("DefaultLocale")
	public int getHintOpened(String packTag, int levelNumber) {
		return prefs.getInt(String.format("hint_%s_%d_opened", packTag, levelNumber), -1);
	}

	public LevelPack getPack(String packTag) {
		for (LevelPack pack : packs) {
			if (packTag.equals(pack.getTag())) {
				return pack;
			}
		}
		return null;
	}

	public void enableBonusPack() {
		enablePack(appContext.getString(R.string.packs_box_levels_tag_bonus_1));
	}

	public interface LevelsLoadedListener {
        abstract void onLevelsLoaded();
    }

	public void removeListener(LevelsLoadedListener listener) {
		listeners.remove(listener);
	}

	public int getLevelCount(String packTag) {
		for (LevelPack p : packs) {
			if (packTag.equals(p.getTag())) {
				List<Level> levels = p.getLevels();
				return levels == null ? 0 : levels.size();
			}
		}
		return 0;
	}

	public boolean isLoaded() {
		return loaded;
	}

	@SuppressLint("DefaultLocale")
	public boolean isLevelEnabled(String packTag, int number) {
		// Every level of the bonus pack counts as enabled regardless of stored flags.
		if (appContext.getString(R.string.packs_box_levels_tag_bonus_1).equals(packTag)) {
			return true;
		} else {
			String key = String.format("level_%s_%d_enabled", packTag, number);
			return prefs.getBoolean(key, false);
		}
	}

	public int getLevelStars(String pack, int level) {
		String key = String.format("level_%s_%d_stars", pack, level);
		return prefs.getInt(key, 0);
	}

	/**
	 * Returns at once and loads on the executor; the loaded flag only skips calls after a
	 * successful load, and overlapping loads queue on loadPacks()'s lock.
	 */
	public final void startLoading() {
		if (loaded) {
			Logger.info(TAG, "already loaded");
			return;
		}

		executor.submit(new Runnable() {
			@Override
			public void run() {
				Logger.info(TAG, "starting to load levels");
				// Starting from the negated clock makes the sum below the elapsed time: -t0 + t1.
				long start = -SystemClock.elapsedRealtime();
				loadPacks();
				long took = start + SystemClock.elapsedRealtime();
				Logger.info(TAG, "loading took " + took + " ms");
			}
		});
	}

	static final class PackLoadResult {
		final LevelPack pack;
		final boolean success;

		public PackLoadResult(LevelPack pack, boolean success) {
			this.pack = pack;
			this.success = success;
		}
	}

    /**
     * Returns the live list rebuilt by each loadPacks(); it is empty until the first load
     * finishes.
     */
    public List<LevelPack> getStandardPacks(){
        return standardPacks;
    }

    public List<LevelPack> getBonusPacks(){
        return bonusPacks;
    }
}
