package com.badlogic.gdx;

import android.content.res.AssetManager;

import com.badlogic.gdx.files.FileHandle;

/**
 * Stand-in for libGDX's files: internal files are the app's assets.
 */
public class Files {

    private final AssetManager assets;

    Files(AssetManager assets) {
        this.assets = assets;
    }

    public FileHandle internal(String path) {
        return new FileHandle(assets, path);
    }
}
