package com.google.android.gms.games.snapshot;

import java.io.File;

/**
 * Stand-in for an opened saved game.
 */
public class Snapshot {

    private final SnapshotContents contents;

    Snapshot(File file) {
        contents = new SnapshotContents(file);
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
