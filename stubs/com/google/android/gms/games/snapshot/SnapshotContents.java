package com.google.android.gms.games.snapshot;

import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Stand-in for a saved game's bytes: written bytes are kept once the snapshot is committed.
 */
public class SnapshotContents {

    private final SharedPreferences store;
    private final String name;
    private byte[] pending;

    SnapshotContents(SharedPreferences store, String name) {
        this.store = store;
        this.name = name;
    }

    public boolean writeBytes(byte[] bytes) {
        pending = bytes.clone();
        return true;
    }

    public byte[] readFully() {
        return Base64.decode(store.getString(name, ""), Base64.NO_WRAP);
    }

    void commit() {
        if (pending != null) {
            store.edit().putString(name, Base64.encodeToString(pending, Base64.NO_WRAP)).commit();
        }
    }
}
