package by.briretor.paperama.scene;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.util.HashSet;
import java.util.Set;

public abstract class BaseScreen implements ApplicationListener {

    private boolean inputRegistered;

    protected int width = 0;
    protected int height = 0;
    protected float scale;
    protected final HintSource game;

    public BaseScreen(HintSource game) {
        this.game = game;
    }

    /**
     * Returns each character in the strings only once, in HashSet order, so the order is not
     * stable. For example, "aab" and "bc" give a, b and c in some order.
     */
    protected static String collectChars(String... strings) {
        Set<Character> chars = new HashSet<>();
        for (String text : strings) {
            for (int i = 0; i < text.length(); i++) {
                chars.add(text.charAt(i));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (char c : chars) builder.append(c);
        return builder.toString();
    }

    /**
     * A negative index looks up the region by name alone. When shrink is true, the sprite is sized
     * by width over 1020, so scale must be set by create() before the sprite is loaded.
     */
    protected final Sprite loadRegion(TextureAtlas atlas, String sheetName, int index, boolean shrink) {
        TextureAtlas.AtlasRegion region;
        if (index < 0) {
            region = atlas.findRegion(sheetName);
        } else {
            region = atlas.findRegion(sheetName, index);
        }
        Sprite sprite = new Sprite(region);
        sprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        if (shrink) sprite.setSize(sprite.getWidth() * scale, sprite.getHeight() * scale);
        return sprite;
    }

    protected final Sprite loadRegion(TextureAtlas atlas, String sheetName, boolean shrink) {
        return this.loadRegion(atlas, sheetName, -1, shrink);
    }

    @Override
    public void create() {
        // The input processor is registered only on the first call to create(). This guards
        // against duplicates when create() runs again, and it also handles input being absent.
        if (!this.inputRegistered && Gdx.input != null) {
            this.inputRegistered = true;
            Gdx.input.setInputProcessor(this.createInputProcessor());
        }
        this.width = Gdx.graphics.getWidth();
        this.height = Gdx.graphics.getHeight();
        // 1020 is the reference width. A 2040 pixel wide screen gives a scale of 2.
        this.scale = this.width / 1020f;
    }

    @Override
    public final void resize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    protected boolean isSkippable() {
        return false;
    }

    protected InputProcessor createInputProcessor() {
        return new NoInputProcessor() {
            @Override
            public final boolean touchDown(int x, int y, int pointer) {
                // A touch is consumed only when the screen is skippable.
                return isSkippable();
            }
        };
    }

}
