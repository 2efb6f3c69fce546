package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for libGDX's file handle, over the app's assets.
 */
public class FileHandle {

    private final AssetManager assets;
    private final String path;

    public FileHandle(AssetManager assets, String path) {
        this.assets = assets;
        this.path = path;
    }

    public String path() {
        return path;
    }

    public AssetManager assets() {
        return assets;
    }

    public InputStream read() {
        try {
            return assets.open(path);
        } catch (IOException e) {
            // libGDX throws GdxRuntimeException here; this stub throws IllegalArgumentException
            // instead.
            throw new IllegalArgumentException("File not found: " + path, e);
        }
    }

    /** Reads the whole file as UTF-8 text. */
    public String readString() {
        try (InputStream in = read()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException("Can't read " + path, e);
        }
    }
}
