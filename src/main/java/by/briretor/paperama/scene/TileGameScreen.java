package by.briretor.paperama.scene;

import com.badlogic.gdx.e_2;
import com.badlogic.gdx.e.a.b.a_2;
import com.badlogic.gdx.e.a.b.e;
import com.badlogic.gdx.e.a.b_2;
import com.badlogic.gdx.e.a.c.i;
import com.badlogic.gdx.e.a.f;
import com.badlogic.gdx.e.a.g;
import com.badlogic.gdx.e.a.h;
import com.badlogic.gdx.graphics.d;
import com.badlogic.gdx.graphics.g2d.c_2;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;
import com.badlogic.gdx.graphics.g2d.m;
import com.badlogic.gdx.graphics.g2d.n;

import java.util.Random;

/**
 * Screen with a 5 x 4 grid of cover tiles over a background image, where each tap opens one tile
 * while opens remain.
 */
public final class TileGameScreen extends BaseScreen {
    a.a.i tweens;
    final Random random = new Random();

    private m atlas;
    private a_2[] tiles;
    private a_2 shareButton;
    private h stage;
    private l batch;

    private k background;
    private e resultLabel;
    private c_2 font;

    private int openStep = 0;
    private int remainingOpens = 0;
    private String resultText;
    private String counterFormat;
    private String counterSingular;

    private final int[] tileStates;

    private final d shapeRenderer;

    public TileGameScreen(HintSource game, int[] tiles, int opensLeft) {
        super(game);
        // Exactly 20 entries are needed, one per tile of the grid; a value of 0 marks a covered
        // tile and is kept in the caller's array.
        if (tiles.length != 20) {
            throw new IllegalArgumentException("invalid tiles array length, should be 20");
        }
        remainingOpens = opensLeft;
        this.tileStates = tiles;
        // Count the tiles that are still covered
        int zerosCount = 0;
        for (int t : tiles) {
            if (t == 0) {
                zerosCount++;
            }
        }
        // The opens are capped at the number of covered tiles, e.g. 7 opens with 4 covered tiles
        // leaves 4.
        if (opensLeft > zerosCount) {
            System.out.println("too much tiles to open, will open only " + zerosCount);
            remainingOpens = zerosCount;
        }

        shapeRenderer = new d();
    }

    private float measureWidth(String... texts) {
        float w = 0;
        // Only the first three texts are measured, so fewer than three arguments throw.
        for (int i = 0; i < 3; i++) {
            String s = texts[i];
            c_2.d size = font.a(s);
            if (size.a > w) {
                w = size.a;
            }
        }
        return w;
    }

    // Sharing is available only when the game is done and no tile is covered
    private boolean isSolved() {
        if (game instanceof Phase) {
            if (((Phase) game).isDone()) {
                for (int t : tileStates) {
                    if (t == 0) {
                        return false;
                    }
                }
                return true;
            }
        }
        return false;
    }

    private void updateCounter() {
        String s;
        // Counts above one go through the format text from hint 2, while one or less shows the
        // fixed text from hint 4.
        if (remainingOpens > 1) {
            s = String.format(counterFormat, remainingOpens);
        } else {
            s = counterSingular;
        }
        resultLabel.a((CharSequence) s);
        c_2.d size = font.a(s);
        resultLabel.a((width - size.a) / 2, 0);
    }

    private h getStage() {
        // Created lazily, so createInputProcessor() and create() get the same stage whichever runs
        // first.
        if (stage == null) {
            stage = new h(new com.badlogic.gdx.utils.c.b_2());
        }
        return stage;
    }

    private void refreshTiles() {
        for (int i = 0; i < tiles.length; i++) {
            a_2 t = tiles[i];
            // Covered tiles are shown at full color and can be tapped; uncovered ones are hidden
            // and disabled.
            if (tileStates[i] == 0) {
                t.b(1, 1, 1, 1);
                t.c(false);
            } else {
                t.h();
                t.c(true);
            }
        }
    }

    // Arranges the tiles in a 5 x 4 grid
    private void layoutTiles() {
        float w = width / 5;
        float h = height / 4;
        for (a_2 t : tiles) {
            t.c(w, h);
        }
        int i = 0;
        for (int row = 0; row < 4; row++) {
            float y;
            // The top and bottom rows sit flush with the screen edges, and the middle rows are
            // moved down by 0.75% of a tile height.
            if (row == 0) {
                y = height - h;
            } else if (row == 3) {
                y = 0;
            } else {
                y = height - (row + 1) * h - h * 0.0075f;
            }
            for (int col = 0; col < 5; col++) {
                a_2 t = tiles[i++];
                float x;
                // The outer columns sit flush with the left and right edges, and the inner columns
                // are moved right by 0.5% of a tile width.
                if (col == 0) {
                    x = 0;
                } else if (col == 4) {
                    x = width - w;
                } else {
                    x = col * w + w * 0.005f;
                }
                t.a(x, y);
            }
        }
    }

    @Override
    public final void create() {
        super.create();

        tweens = new a.a.i();
        // One accessor serves both labels and buttons because it reads and writes only the actor's
        // color, scale and position.
        a.a.d.a(e.class, new TileAccessor());
        a.a.d.a(a_2.class, new TileAccessor());

        stage = getStage();

        atlas = new m("data/dragon.pack");
        batch = new l();

        background = new k(new com.badlogic.gdx.graphics.l(e_2.e.b(
                "data/dragon_image.jpg")));
        background.m().a(com.badlogic.gdx.graphics.l.a_2.Linear, com.badlogic.gdx.graphics.l.a_2.Linear);

        // Scale the image to cover the whole screen, e.g. a 1000x800 image on an 800x480 screen
        // takes max(0.8, 0.6) = 0.8, which makes it 800x640.
        float scale = Math.max(width / background.h(), height / background.i());
        background.a(background.h() * scale, background.i() * scale);
        float xOffsetRatio = 0;
        float xOffset = background.h() - width;
        // Shift a too wide image to the left, by no more than a fixed share of its width
        if (xOffset > 0) {
            float xOffsetRel = xOffset / background.h();
            // Only an overflow above 13.4% of the image width moves the image, by the excess and
            // at most 8.9% of the width, e.g. on a 1000 px wide image a 200 px overflow moves it
            // 66 px.
            if (xOffsetRel > 0.134f) {
                xOffsetRatio = xOffset - background.h() * 0.134f;

                if (!(xOffsetRatio < background.h() * 0.089f)) {
                    xOffsetRatio = background.h() * 0.089f;
                }
            }
            background.b(-xOffsetRatio, 0);
            e_2.a.c("DragonImage", "x offset: " + xOffsetRatio);
        }

        tiles = new a_2[20];
        for (int tileIndex = 0; tileIndex < 20; tileIndex++) {
            // Atlas regions are looked up by index 1 to 20, while tile names run 0 to 19 and are
            // parsed back into the index passed to IntCallback.
            n region = atlas.a("dragon_cover", tileIndex + 1);
            region.m().a(com.badlogic.gdx.graphics.l.a_2.Linear, com.badlogic.gdx.graphics.l.a_2.Linear);
            i drawable = new i(region);
            final a_2 tile = new a_2(drawable);
            tile.a(String.valueOf(tileIndex));
            tiles[tileIndex] = tile;
            tile.a(new g() {
                @Override
                public final void a(f event, float x, float y, int pointer, int button) {
                    // Taps only count on a tile that is visible and not yet disabled, which keeps
                    // a single tile from being opened twice.
                    if (tile.g() && !tile.z()) {
                        tile.b(1, 1, 1, 1);

                        if (remainingOpens > 0) {
                            tile.c(true);
                            // openStep is never changed in the code shown, so the fade-out in case
                            // 0 is always the one used.
                            switch (openStep) {
                                case 0: {
                                    a.a.d tween = (a.a.d) a.a.d.a(tile, TileAccessor.COLOR, 1.5f).d(0.0f)
                                            .a(new a.a.f() {
                                                @Override
                                                public final void a(int type) {
                                                    tile.h();
                                                }
                                            });
                                    tweens.a(tween);
                                    break;
                                }
                                case 1: {
                                    tile.a(true);
                                    tile.d(tile.k() / 2, tile.l() / 2);
                                    // The tile is raised above the other tiles, so that it stays
                                    // on top while it grows and flies off.
                                    tile.a(19);
                                    a.a.d tween = (a.a.d) a.a.d.a(tile, TileAccessor.SCALE, 0.5f).d(1.2f)
                                            .a(new a.a.f() {
                                                @Override
                                                public final void a(int type) {
                                                    float x = 0, y = 0;
                                                    int direction = random.nextInt(4);
                                                    System.out.println("direction: " + direction);
                                                    switch (direction) {
                                                        // Right
                                                        case 0: {
                                                            // Each target lies fully off screen, about one fifth
                                                            // of the tile size beyond the edge it leaves
                                                            // through.
                                                            x = tile.k() * 0.20000005f + width;
                                                            y = tile.j();
                                                            break;
                                                        }
                                                        // Left
                                                        case 1: {
                                                            x = -tile.k() * 1.2f;
                                                            y = tile.j();
                                                            break;
                                                        }
                                                        // Bottom
                                                        case 2: {
                                                            x = tile.i();
                                                            y = -tile.l() * 1.2f;
                                                            break;
                                                        }
                                                        // Top
                                                        case 3: {
                                                            x = tile.i();
                                                            y = height + tile.l() * 1.2f;
                                                            break;
                                                        }
                                                    }
                                                    a.a.d moveOff = ((a.a.d) a.a.d
                                                            .a(tile, TileAccessor.POSITION, 0.8f)
                                                            .a(x, y)
                                                            .a(new a.a.f() {
                                                                @Override
                                                                public final void a(int type) {
                                                                    tile.h();
                                                                    tile.a(1);
                                                                }
                                                            })).a(a.a.h.d_3);
                                                    tweens.a(moveOff);
                                                }
                                            });
                                    tweens.a(tween);
                                    break;
                                }
                            }
                            // The counter is lowered after a tween has been picked, and the
                            // callback gets the index of the tile.
                            remainingOpens--;
                            if (game instanceof IntCallback) {
                                int i = Integer.valueOf(tile.t());
                                ((IntCallback) game).accept(i);
                            }
                            if (remainingOpens <= 0) {
                                tweens.a(resultLabel);
                                a.a.d tween = a.a.d.a(resultLabel, TileAccessor.COLOR, 1.0f)
                                        .d(0.0f);
                                tweens.a(tween);
                            } else {
                                updateCounter();
                            }
                        } else {
                            // With no opens left, a tap makes the result text blink once instead
                            // of opening the tile.
                            resultLabel.a((CharSequence) resultText);
                            c_2.d size = font.a(resultText);
                            resultLabel.a((width - size.a) / 2, 0);
                            tweens.a(resultLabel);
                            resultLabel.b(1, 1, 1, 0);
                            a.a.d blinkTween = (a.a.d) ((a.a.d) a.a.d.a(resultLabel, TileAccessor.COLOR, 1.0f).d(1.0f)
                                    .a(0.3f)).a(1);
                            tweens.a(blinkTween);
                        }
                        // The share button appears only after every tile is disabled.
                        for (a_2 t : tiles) {
                            if (!t.z()) {
                                return;
                            }
                        }
                        shareButton.c(false);
                        tweens.a(shareButton);
                        a.a.d shareButtonShow = a.a.d.a(shareButton, TileAccessor.COLOR, 1.0f)
                                .d(1.0f);
                        tweens.a(shareButtonShow);
                        System.out.println("Share button becomes visible");
                    }
                }

                @Override
                public final boolean a(float x, float y, int pointer, int button) {
                    if (tile.g() && !tile.z()) {
                        // While pressed, a tile is dimmed and stays so until it is released.
                        tile.b(0.9098039f, 0.9098039f, 0.9098039f, 1);
                        return true;
                    }
                    return false;
                }
            });
            stage.a(tiles[tileIndex]);
        }

        layoutTiles();
        refreshTiles();

        i closeNormal = new i(atlas.a("dragon_close_normal"));
        closeNormal.g().m().a(com.badlogic.gdx.graphics.l.a_2.Linear, com.badlogic.gdx.graphics.l.a_2.Linear);
        i closePressed = new i(atlas.a("dragon_close_pressed"));
        closePressed.g().m().a(com.badlogic.gdx.graphics.l.a_2.Linear, com.badlogic.gdx.graphics.l.a_2.Linear);
        a_2 closeButton = new a_2(closeNormal, closePressed);
        closeButton.a(new com.badlogic.gdx.e.a.c.c_2() {
            @Override
            public void a() {
                game.reset();
            }
        });
        // Both buttons measure 0.4 of a tile height, with a 5% margin from the top right corner.
        float buttonSize = tiles[0].l() / 2.5f;
        closeButton.c(buttonSize, buttonSize);
        final float margin = 1.05f;
        closeButton.a(width - buttonSize * margin, height - buttonSize * margin);
        stage.a(closeButton);
        closeButton.a(true);
        closeButton.a(21);

        i shareNormalRegion = new i(atlas.a("dragon_share_normal"));
        i sharePressedRegion = new i(atlas.a("dragon_share_pressed"));
        shareButton = new a_2(shareNormalRegion, sharePressedRegion);
        shareButton.a(new com.badlogic.gdx.e.a.c.c_2() {
            @Override
            public void a() {
                if (game instanceof Phase) {
                    ((Phase) game).update();
                }
            }
        });
        shareButton.c(buttonSize, buttonSize);
        shareButton.a(width - 2.3f * buttonSize * margin, height - buttonSize * margin);
        stage.a(shareButton);

        // The share button stays hidden and transparent unless the game is already solved; the tap
        // handler shows it once the last tile opens.
        if (!isSolved()) {
            shareButton.c(true);
            shareButton.b(1, 1, 1, 0);
        }

        resultText = game.getHint(3);
        counterFormat = game.getHint(2);
        counterSingular = game.getHint(4);

        com.badlogic.gdx.graphics.g2d.freetype.a_2 generator =
                new com.badlogic.gdx.graphics.g2d.freetype.a_2(e_2.e.b("font/AldotheApache.ttf"));
        // The digits are added so that the counter number in counterFormat can be drawn.
        font = generator.a(height / 8, collectChars(counterFormat, counterSingular, resultText, "0123456789"));
        generator.b();
        e.a_2 style = new e.a_2();
        style.a = font;
        resultLabel = new e(resultText, style);
        float w = measureWidth(resultText, counterFormat, counterSingular);
        // Shrink the text to fit into 90% of the screen width
        if (w > width * 0.9f) {
            float textScale = width * 0.9f / w;
            resultLabel.i(textScale);
            font.b(textScale);
        }
        resultLabel.a(com.badlogic.gdx.e.a.i.disabled);
        resultLabel.b(1, 1, 1, 0);
        stage.a(resultLabel);
        // The counter pulses from full alpha toward 0.3 while opens remain.
        if (remainingOpens > 0) {
            updateCounter();
            resultLabel.b(1, 1, 1, 1);
            tweens.a(resultLabel);
            a.a.d tween = (a.a.d) a.a.d.a(resultLabel, TileAccessor.COLOR, 1.0f).d(0.3f)
                    .a(a.a.h.a_5).a(-1);
            tweens.a(tween);
        }
    }

    @Override
    public final void dispose() {
        tweens.a();
        batch.b();
        atlas.b();
        background.m().b();
        stage.b();
        font.b();
    }

    @Override
    public final void render() {
        shapeRenderer.a();

        e_2.g.glClearColor(1, 1, 1, 1);
        // color and depth buffer bits
        e_2.g.glClear(16640);

        // The stage step is capped at 1/30 s so that a slow frame cannot jump its actions forward.
        stage.a(Math.min(e_2.b.c(), 1 / 30f));
        batch.a();
        background.a(batch);
        batch.c();
        stage.a();
        tweens.a(e_2.b.c());

    }

    @Override
    protected final com.badlogic.gdx.i createInputProcessor() {
        return getStage();
    }

    private static final class TileAccessor implements a.a.e {
        static final int COLOR = 0;
        static final int SCALE = 1;
        static final int POSITION = 2;

        @Override
        public final int a(Object target, int tweenType, float[] returnValues) {
            // Returns how many values the tween type uses, and 0 for an unknown type.
            int result = 1;
            b_2 button = (b_2) target;
            switch (tweenType) {
                case COLOR:
                    // The color tween reads and writes only the x field of the actor's color.
                    returnValues[0] = button.s().x;
                    break;
                case SCALE:
                    returnValues[0] = button.p();
                    break;
                case POSITION:
                    returnValues[0] = button.i();
                    returnValues[1] = button.j();
                    result = 2;
                    break;
                default:
                    result = 0;
                    break;
            }
            return result;
        }

        @Override
        public final void b(Object target, int tweenType, float[] newValues) {
            b_2 button = (b_2) target;
            switch (tweenType) {
                case COLOR:
                    com.badlogic.gdx.graphics.b_2 c = button.s();
                    c.x = newValues[0];
                    button.a(c);
                    break;
                case SCALE:
                    float v = newValues[0];
                    button.f(v);
                    break;
                case POSITION:
                    float x = newValues[0];
                    float y = newValues[1];
                    button.b(x);
                    button.c(y);
                    break;
            }
        }
    }
}
