package com.google.android.gms.games.snapshot;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

/**
 * Stand-in for Play Games saved games: each snapshot is kept on this device in the stand-in's own
 * preferences file (apart from the game's data, as the Play Games app keeps it).
 */
public class Snapshots {

    public static class OpenSnapshotResult {

        private final Snapshot snapshot;

        OpenSnapshotResult(Snapshot snapshot) {
            this.snapshot = snapshot;
        }

        public Snapshot getSnapshot() {
            return snapshot;
        }
    }

    static SharedPreferences store(GoogleApiClient client) {
        return client.getContext().getSharedPreferences("play_games_snapshots",
                Context.MODE_PRIVATE);
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName,
            boolean createIfMissing) {
        // A null result here on failure; Play Games returns a result whose status reports the
        // failure.
        if (client == null || !client.isConnected()
                || (!createIfMissing && !store(client).contains(fileName))) {
            return new PendingResult<>(null);
        }
        return new PendingResult<>(new OpenSnapshotResult(
                new Snapshot(new SnapshotContents(store(client), fileName))));
    }

    public PendingResult<OpenSnapshotResult> commitAndClose(GoogleApiClient client,
            Snapshot snapshot, SnapshotMetadataChange change) {
        snapshot.getSnapshotContents().commit();
        return new PendingResult<>(new OpenSnapshotResult(snapshot));
    }

    /** Nothing is held open here, and bytes that were not committed stay unwritten. */
    public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
    }
}
