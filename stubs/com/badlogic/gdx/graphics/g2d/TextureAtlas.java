package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for libGDX's texture atlas, read from a libGDX atlas file (pages, and regions with
 * xy, size and index).
 */
public class TextureAtlas {

    public static class AtlasRegion extends TextureRegion {

        public final String name;
        public final int index;

        AtlasRegion(Texture texture, String name, int index, int x, int y, int width,
                int height) {
            super(texture, x, y, width, height);
            this.name = name;
            this.index = index;
        }
    }

    private final List<AtlasRegion> regions = new ArrayList<>();
    private final List<Texture> textures = new ArrayList<>();

    /**
     * Only the xy, size and index keys are read; libGDX also applies rotate, orig, offset and the
     * page's format, filter and repeat, for example swapping a rotated region's width and height.
     */
    public TextureAtlas(String internalPath) {
        FileHandle file = Gdx.files.internal(internalPath);
        String dir = internalPath.contains("/")
                ? internalPath.substring(0, internalPath.lastIndexOf('/') + 1) : "";
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(file.read(), StandardCharsets.UTF_8))) {
            Texture page = null;
            String name = null;
            Map<String, String> values = new HashMap<>();
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                boolean indented = Character.isWhitespace(line.charAt(0));
                String trimmed = line.trim();
                if (indented && trimmed.contains(":")) {
                    String[] pair = trimmed.split(":", 2);
                    values.put(pair[0].trim(), pair[1].trim());
                    continue;
                }
                if (name != null) {
                    add(page, name, values);
                }
                name = null;
                values.clear();
                if (trimmed.contains(":")) {
                    continue;
                }
                // A page starts at the first line or at a name ending in .png or .jpg, whereas
                // libGDX takes the line after a blank one as the page.
                if (page == null || trimmed.endsWith(".png") || trimmed.endsWith(".jpg")) {
                    page = new Texture(Gdx.files.internal(dir + trimmed));
                    textures.add(page);
                } else {
                    name = trimmed;
                }
            }
            if (name != null) {
                add(page, name, values);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Can't read atlas " + internalPath, e);
        }
    }

    private void add(Texture page, String name, Map<String, String> values) {
        int[] xy = ints(values.get("xy"));
        int[] size = ints(values.get("size"));
        int index = values.containsKey("index") ? Integer.parseInt(values.get("index")) : -1;
        regions.add(new AtlasRegion(page, name, index, xy[0], xy[1], size[0], size[1]));
    }

    private static int[] ints(String pair) {
        String[] parts = pair.split(",");
        return new int[] {Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim())};
    }

    /** The first region with this name, or null. */
    public AtlasRegion findRegion(String name) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name)) {
                return region;
            }
        }
        return null;
    }

    /** The region with this name and index, or null. */
    public AtlasRegion findRegion(String name, int index) {
        for (AtlasRegion region : regions) {
            if (region.name.equals(name) && region.index == index) {
                return region;
            }
        }
        return null;
    }

    /** Disposes the pages' textures. */
    public void dispose() {
        for (Texture texture : textures) {
            texture.dispose();
        }
    }
}
