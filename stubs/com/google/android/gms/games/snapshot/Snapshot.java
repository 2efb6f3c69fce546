package com.google.android.gms.games.snapshot;

/**
 * Stand-in for an opened saved game.
 */
public class Snapshot {

    private final SnapshotContents contents;

    Snapshot(SnapshotContents contents) {
        this.contents = contents;
    }

    public SnapshotContents getSnapshotContents() {
        return contents;
    }
}
