package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;

/**
 * Stand-in for a saved game's metadata change.
 */
public class SnapshotMetadataChange {

    public static class Builder {

        /**
         * Cover image and description are ignored; the real builder keeps both.
         */
        public Builder setCoverImage(Bitmap coverImage) {
            return this;
        }

        public Builder setDescription(String description) {
            return this;
        }

        public SnapshotMetadataChange build() {
            return new SnapshotMetadataChange();
        }
    }
}
