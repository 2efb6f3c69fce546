package com.badlogic.gdx.graphics;

import android.graphics.BitmapFactory;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for libGDX's texture: an image file's (or pixmap's) size. Nothing is uploaded or
 * drawn, so filters, wrap and disposing have no effect.
 */
public class Texture {

    public enum TextureFilter {
        Nearest, Linear
    }

    public enum TextureWrap {
        ClampToEdge, Repeat
    }

    private final int width;
    private final int height;

    public Texture(FileHandle file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = file.read()) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("Can't read " + file.path(), e);
        }
        // For a file that is not an image this stub throws IllegalArgumentException, where libGDX
        // throws GdxRuntimeException.
        if (options.outWidth <= 0) {
            throw new IllegalArgumentException("Not an image: " + file.path());
        }
        width = options.outWidth;
        height = options.outHeight;
    }

    public Texture(PixmapTextureData data) {
        width = data.getPixmap().getWidth();
        height = data.getPixmap().getHeight();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setFilter(TextureFilter min, TextureFilter mag) {
    }

    public void setWrap(TextureWrap u, TextureWrap v) {
    }

    /** Disposes the texture. */
    public void dispose() {
    }
}
