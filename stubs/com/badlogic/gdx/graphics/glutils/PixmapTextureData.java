package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.graphics.Pixmap;

/**
 * Stand-in for a texture's data taken from a pixmap.
 */
public class PixmapTextureData {

    final Pixmap pixmap;

    /**
     * All but the pixmap is ignored here.
     */
    public PixmapTextureData(Pixmap pixmap, Pixmap.Format format, boolean useMipMaps,
            boolean disposePixmap, boolean managed) {
        this.pixmap = pixmap;
    }

    public Pixmap getPixmap() {
        return pixmap;
    }
}
