package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.io.File;

/**
 * Stand-in for Play Games saved games: each snapshot is a file kept on this device, outside the
 * game's own data (as the Play Games app keeps them), in the directory named by the system
 * property "playgames.dir" or else under java.io.tmpdir.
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

    static File directory() {
        File dir = new File(System.getProperty("playgames.dir",
                new File(System.getProperty("java.io.tmpdir"), "playgames").getPath()));
        dir.mkdirs();
        return dir;
    }

    public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName,
            boolean createIfMissing) {
        File file = new File(directory(), fileName);
        if (client == null || !client.isConnected() || (!createIfMissing && !file.exists())) {
            return new PendingResult<>(null);
        }
        return new PendingResult<>(new OpenSnapshotResult(new Snapshot(file)));
    }

    public PendingResult<OpenSnapshotResult> commitAndClose(GoogleApiClient client,
            Snapshot snapshot, SnapshotMetadataChange change) {
        snapshot.getSnapshotContents().commit();
        return new PendingResult<>(new OpenSnapshotResult(snapshot));
    }
}
