/*
 * Syncs level progress with a Google Play Games snapshot named "paperama_save", each call on its
 * own AsyncTask because opening the snapshot blocks on await. saveGame encodes the four level
 * packs into a SavedGameProto.Game and writes it with a description of the furthest unlocked pack
 * and a cover image, then commits. loadGame reads the snapshot, closes it without changes, parses
 * it and merges it into LevelManager by only adding progress: it unlocks packs and levels and
 * raises stars. Both return at once on Amazon builds or when the player is not signed in.
 */
package by.briretor.paperama.state;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import by.briretor.paperama.PaperamaActivity;
import by.briretor.paperama.ParentActivity;
import by.briretor.paperama.StoreType;
import by.briretor.paperama.level.Level;
import by.briretor.paperama.level.LevelManager;
import by.briretor.paperama.level.LevelPack;
import by.briretor.paperama.state.proto.SavedGameProto;
import by.briretor.paperama.util.Logger;

import com.belvonix.paperama.R;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.List;

/**
 * Only static methods; no state besides the log tag.
 */
public class CloudSave {

	private static final String tag = CloudSave.class.getSimpleName();

	public static void saveGame(final PaperamaActivity paperamaActivity) {
		if (PaperamaActivity.getStoreType() == StoreType.AMAZON) {
			Logger.debug(tag, "saveGame ignored, amazon build");
			return;
		}
		if (!paperamaActivity.isSignedIn()) {
			Logger.warn(tag, "can't saveGame: not signed in");
			return;
		}
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected final Void doInBackground(Void... params) {
				return saveInBackground();
			}

			private Void saveInBackground() {
				try {

					// Checked again on the worker thread because sign-in can end between
					// scheduling the task and running it.
					if (!paperamaActivity.isSignedIn()) {
						Logger.warn(tag, "updateSync: can't saveGame: not signed in");
						return null;
					}

					Logger.debug(tag, "updating save in cloud...");

					// Fixed order: the index in this array is the pack's position in the saved
					// proto, and loadGame maps positions back to tags in the same order.
					final String[] packTags = new String[] {
							paperamaActivity.getString(R.string.packs_box_levels_tag_first),
							paperamaActivity.getString(R.string.packs_box_levels_tag_second),
							paperamaActivity.getString(R.string.packs_box_levels_tag_third),
							paperamaActivity.getString(R.string.packs_box_levels_tag_fourth) };
					final LevelManager levelManager = LevelManager.getInstance(paperamaActivity.getApplicationContext());
					final SavedGameProto.Game.Builder gameBuilder = SavedGameProto.Game.newBuilder();
					int mostAdvancedPackId = 0;
					int mostAdvancedLevelNumber = 0;
					for (int i = 0; i < 4; i++) {

						final LevelPack levelPack = levelManager.getPack(packTags[i]);
						final boolean packUnlocked = levelPack.isUnlocked();
						final SavedGameProto.Game.Pack.Builder savedPackBuilder = SavedGameProto.Game.Pack.newBuilder();
						savedPackBuilder.setUnlocked(packUnlocked);

						// Each unlocked pack overwrites the furthest-pack pair, so after the loop
						// the pair names the last unlocked pack in tag order; if no pack is
						// unlocked it stays at pack 0, level 0. A locked pack is saved with
						// unlocked false and no stars.
						if (packUnlocked) {
							mostAdvancedPackId = i;
							mostAdvancedLevelNumber = 0;
							final List<Level> levels = levelPack.getLevels();
							for (Level level : levels) {
								final int storedStars = level.getStars();
								// A disabled level is stored as -1, which loadGame reads as
								// locked. Example: levels enabled, enabled and disabled with 3 and
								// 1 stars are saved as [3, 1, -1] and give level number 2.
								final int starsToStore = level.isEnabled() ? storedStars : -1;
								// counts the enabled levels of the pack
								mostAdvancedLevelNumber = level.isEnabled() ? mostAdvancedLevelNumber + 1 : mostAdvancedLevelNumber;
								savedPackBuilder.addStars(starsToStore);
							}
						}

						gameBuilder.addPacks(savedPackBuilder.build());

					}

					final byte[] memento = gameBuilder.build().toByteArray();
					final String[] packNames = new String[] {
							paperamaActivity.getString(R.string.first_level_pack_name),
							paperamaActivity.getString(R.string.second_level_pack_name),
							paperamaActivity.getString(R.string.third_level_pack_name),
							paperamaActivity.getString(R.string.fourth_level_pack_name) };
					final String levelPart = paperamaActivity.getString(R.string.level_title,
							mostAdvancedLevelNumber);
					// Example: if the second pack is furthest with 2 enabled levels, the
					// description is the second pack name and the level_title text for 2, joined
					// by a comma.
					final String description = String.format("%s, %s",
							packNames[mostAdvancedPackId], levelPart);

					// The true argument creates the snapshot if it does not exist yet.
					final PendingResult<Snapshots.OpenSnapshotResult> pendingResult = Games.Snapshots.open(
							paperamaActivity.getGoogleApiClient(),
							"paperama_save", true);

					boolean success = false;

					if (pendingResult == null) {
						Logger.error(tag, "can't get pending snapshot result");
					} else {
						Logger.debug(tag, "waiting for snapshot");
						final Snapshots.OpenSnapshotResult result = pendingResult.await();
						if (result == null) {
							Logger.error(tag, "awaited snapshot result but it is null");
						} else {

							Logger.debug(tag, "got snapshot result");
							// success only records that the snapshot opened; an exception while
							// writing or committing goes to the catch below and is logged there.
							success = true;

							final Snapshot snapshot = result.getSnapshot();
							snapshot.getSnapshotContents().writeBytes(memento);

							// The launcher icon becomes the snapshot's cover image, shown next to
							// the description.
							final Bitmap coverImage = BitmapFactory.decodeResource(
									paperamaActivity.getResources(),
									R.drawable.ic_launcher);

							final SnapshotMetadataChange metadataChange = new SnapshotMetadataChange.Builder()
									.setCoverImage(coverImage)
									.setDescription(description)
									.build();

							Games.Snapshots.commitAndClose(
									paperamaActivity.getGoogleApiClient(),
									snapshot, metadataChange);

						}
					}

					if (success) {
						Logger.debug(tag, "game data saved in cloud");
					} else {
						Logger.error(tag, "game save failed");
					}
				} catch (Exception e) {
					Logger.exception(tag, "can't saveGame save in cloud", e);
				}
				return null;
			}

		}.execute();
	}

	public static void loadGame(final ParentActivity paperamaActivity) {
		if (ParentActivity.getStoreType() == StoreType.AMAZON)
			return;
		if (!paperamaActivity.isSignedIn()) {
			Logger.warn(tag, "can't load: not signed in");
			return;
		}
		// Taken on the calling thread and then used by the background task.
		final Context appContext = paperamaActivity.getApplicationContext();
		final GoogleApiClient client = paperamaActivity.getGoogleApiClient();
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected final Void doInBackground(final Void... params) {
				return loadInBackground();
			}

			private Void loadInBackground() {
				try {
	
					final PendingResult<Snapshots.OpenSnapshotResult> pendingResult = Games.Snapshots.open(
							client,
							"paperama_save", true);
	
					if (pendingResult == null) {
						Logger.error(tag, "can't get pending snapshot result");
						return null;
					}
	
					Logger.debug(tag, "waiting for snapshot");
					final Snapshots.OpenSnapshotResult result = pendingResult.await();
					if (result == null) {
						Logger.error(tag, "awaited snapshot result but it is null");
						return null;
					}
	
					Logger.debug(tag, "got snapshot result");
					final Snapshot snapshot = result.getSnapshot();
					if (snapshot == null) {
						Logger.error(tag, "opened snapshot is null");
						return null;
					}
	
					final byte[] save;
					try {
						save = snapshot.getSnapshotContents().readFully();
					} catch (Exception e) {
						Logger.exception(tag, "can't read bytes from snapshot", e);
						return null;
					} finally {
						// Only read, so it is closed unchanged and later opens find it free.
						Games.Snapshots.discardAndClose(client, snapshot);
					}
	
					// Null or empty contents end the load with nothing merged.
					if (save == null || save.length == 0) {
						Logger.error(tag, "read empty bytes from snapshot");
						return null;
					}

					final SavedGameProto.Game savedGame;
					try {
						savedGame = SavedGameProto.Game.parseFrom(save);
					} catch (InvalidProtocolBufferException e) {
						Logger.exception(tag, "can't parse saved game from snapshot", e);
						return null;
					}
	
					if (savedGame == null) {
						Logger.error(tag, "parsed saved game from snapshot is null");
						return null;
					}
	
					final int packCount = savedGame.getPacksCount();
					if (packCount == 0) {
						Logger.error(tag, "no packs in restored game");
						return null;
					}
	
					final LevelManager levelManager = LevelManager.getInstance(appContext);
					final String[] packTags = new String[] {
							appContext.getString(R.string.packs_box_levels_tag_first),
							appContext.getString(R.string.packs_box_levels_tag_second),
							appContext.getString(R.string.packs_box_levels_tag_third),
							appContext.getString(R.string.packs_box_levels_tag_fourth) };
					// Merges only as many packs as both the save and the four local tags hold: a
					// save with six packs merges four, and one with two leaves the last two local
					// packs untouched.
					final int packsCount = Math.min(packCount, 4);
					for (int i = 0; i < packsCount; i++) {
	
						final SavedGameProto.Game.Pack savedPack = savedGame.getPacks(i);
						final LevelPack localPack = levelManager.getPack(packTags[i]);
						// Merging only adds progress: a pack is unlocked when the save says so,
						// and a pack that is unlocked locally is not locked again here.
						if (!localPack.isUnlocked() && savedPack.getUnlocked())
							levelManager.enablePack(packTags[i]);
						final List<Integer> savedStarCounts = savedPack.getStarsList();
						if (savedStarCounts == null || savedStarCounts.isEmpty())
							continue;
						for (int j = 0; j < savedStarCounts.size(); j++) {
							final int saved = savedStarCounts.get(j);
							final boolean savedEnabled = saved >= 0;
							// Stars entry j belongs to level j + 1, since level numbers start at 1
							// here.
							final int levelNumber = j + 1;
							final Level level = levelManager.getLevel(packTags[i], levelNumber);
							// Example: saved [3, 1, -1] against local stars [2, 1, 0], with the
							// third level locked, records 3 stars for level 1, leaves level 2 as
							// it is, and keeps level 3 locked because -1 is neither enabled nor
							// higher.
							if (!level.isEnabled() && savedEnabled)
								levelManager.unlockLevel(packTags[i], levelNumber);
							if (level.getStars() < saved)
								levelManager.recordStars(level, saved);
						}
	
					}

				} catch (Exception e) {
					// Any other failure stops the merge where it happened; changes already passed
					// to LevelManager stay applied.
					Logger.exception(tag, "can't load save from cloud", e);
				}
				return null;
			}

		}.execute();
	}

}
