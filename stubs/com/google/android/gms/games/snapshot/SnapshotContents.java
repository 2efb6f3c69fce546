package com.google.android.gms.games.snapshot;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for a saved game's bytes: written bytes are kept until the snapshot is committed.
 */
public class SnapshotContents {

    private final File file;
    private byte[] pending;

    SnapshotContents(File file) {
        this.file = file;
    }

    public boolean writeBytes(byte[] bytes) {
        pending = bytes.clone();
        return true;
    }

    public byte[] readFully() throws IOException {
        return file.exists() ? Files.readAllBytes(file.toPath()) : new byte[0];
    }

    void commit() {
        if (pending != null) {
            try {
                Files.write(file.toPath(), pending);
            } catch (IOException e) {
                throw new IllegalStateException("can't write " + file, e);
            }
        }
    }
}
