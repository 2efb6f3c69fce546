/*
 * Runs a reveal game in which 20 covered tiles laid over a background image are tapped open, each
 * successful tap using up one of a limited number of opens. The constructor keeps the caller's
 * tile-state array, where 0 marks a covered tile, and caps the open count at the number of covered
 * tiles. create() builds the stage, the tiles with their touch listeners, the close and share
 * buttons and the counter label, and render() advances the stage and one shared TweenManager each
 * frame. Every animation is a TileAccessor tween on an actor's alpha, scale or position, and the
 * share button fades in once no enabled tile is left.
 */
package by.briretor.paperama.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.GL20;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

import java.util.Random;

public final class TileGameScreen extends BaseScreen {
    /**
     * Shared by the tile, label and share button animations; render() updates it once per frame,
     * so tweens added from listeners start moving on the next frame.
     */
    TweenManager tweens;
    /**
     * Picks the fly-off direction of a tile when openStep selects the scale-and-slide animation.
     */
    final Random random = new Random();

    private TextureAtlas atlas;
    private Button[] tiles;
    private Button shareButton;
    private Stage stage;
    private SpriteBatch batch;

    private Sprite background;
    private Label resultLabel;
    private BitmapFont font;

    /**
     * Selects the opening animation in touchUp: 0 fades the tile out, 1 enlarges it and then
     * slides it off screen.
     */
    private int openStep = 0;
    /**
     * How many more taps may open a tile; set from opensLeft, capped in the constructor and
     * lowered by one per successful open.
     */
    private int remainingOpens = 0;
    /**
     * Loaded from hints in create(): resultText is shown when a tile is tapped with no opens left,
     * counterFormat takes the open count as its one argument, and counterSingular is used at one
     * open or fewer.
     */
    private String resultText;
    private String counterFormat;
    private String counterSingular;

    /**
     * One entry per tile in grid order, row by row from the top; read by refreshTiles and isSolved
     * but never written by this class.
     */
    private final int[] tileStates;

    private final FPSLogger fpsLogger;

    public TileGameScreen(HintSource game, int[] tiles, int opensLeft) {
        super(game);
        // Exactly 20 entries are needed because create() builds 20 buttons and layoutTiles fills a
        // 5 x 4 grid from them in the same order.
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
        // Example: an array with 3 zeros and opensLeft 5 leaves remainingOpens at 3, so the
        // counter never offers more opens than there are covered tiles; a negative opensLeft is
        // kept as it is.
        if (opensLeft > zerosCount) {
            System.out.println("too much tiles to open, will open only " + zerosCount);
            remainingOpens = zerosCount;
        }

        fpsLogger = new FPSLogger();
    }

    /**
     * Returns the widest of the first three texts at the font's current scale; it reads exactly
     * three entries, so callers must pass at least three.
     */
    private float measureWidth(String... texts) {
        float w = 0;
        for (int i = 0; i < 3; i++) {
            String s = texts[i];
            BitmapFont.TextBounds size = font.getBounds(s);
            if (size.width > w) {
                w = size.width;
            }
        }
        return w;
    }

    // Sharing is available only when the game is done and no tile is covered
    private boolean isSolved() {
        // True only when game is a Phase that reports canShare() and every tile state is nonzero.
        if (game instanceof Phase) {
            if (((Phase) game).canShare()) {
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
        // Example: with remainingOpens 3 the format string gets 3 as its argument; at 1 or 0 the
        // fixed singular text is used instead.
        if (remainingOpens > 1) {
            s = String.format(counterFormat, remainingOpens);
        } else {
            s = counterSingular;
        }
        resultLabel.setText(s);
        BitmapFont.TextBounds size = font.getBounds(s);
        // Centred horizontally on the bottom edge; the font scale set in create() matches the
        // label's font scale, so the measured width is the drawn width.
        resultLabel.setPosition((width - size.width) / 2, 0);
    }

    private Stage getStage() {
        // Created on first use so that createInputProcessor() and create() get the same Stage
        // whichever of them runs first.
        if (stage == null) {
            stage = new Stage(new ScreenViewport());
        }
        return stage;
    }

    private void refreshTiles() {
        for (int i = 0; i < tiles.length; i++) {
            Button t = tiles[i];
            // Covered tiles are reset to opaque and enabled; opened ones are hidden and disabled,
            // which also counts them as done in the share check in touchUp.
            if (tileStates[i] == 0) {
                t.setColor(1, 1, 1, 1);
                t.setDisabled(false);
            } else {
                t.setVisible(false);
                t.setDisabled(true);
            }
        }
    }

    // Arranges the tiles in a 5 x 4 grid
    private void layoutTiles() {
        // Example: on an 800 x 480 screen each tile is 160 x 120; row 1 gets y = 480 - 240 - 0.9 =
        // 239.1 and column 2 gets x = 320 + 0.8 = 320.8, while the first and last rows and columns
        // sit exactly on the screen edges.
        float w = width / 5;
        float h = height / 4;
        for (Button t : tiles) {
            t.setSize(w, h);
        }
        int i = 0;
        for (int row = 0; row < 4; row++) {
            float y;
            if (row == 0) {
                y = height - h;
            } else if (row == 3) {
                y = 0;
            } else {
                y = height - (row + 1) * h - h * 0.0075f;
            }
            for (int col = 0; col < 5; col++) {
                Button t = tiles[i++];
                float x;
                if (col == 0) {
                    x = 0;
                } else if (col == 4) {
                    x = width - w;
                } else {
                    x = col * w + w * 0.005f;
                }
                t.setPosition(x, y);
            }
        }
    }

    @Override
    public final void create() {
        super.create();

        tweens = new TweenManager();
        // The tween engine looks accessors up by the target's class, so both actor classes that
        // get tweened are registered with the same Actor-based accessor.
        Tween.registerAccessor(Label.class, new TileAccessor());
        Tween.registerAccessor(Button.class, new TileAccessor());

        stage = getStage();

        atlas = new TextureAtlas("data/dragon.pack");
        batch = new SpriteBatch();

        background = new Sprite(new Texture(Gdx.files.internal(
                "data/dragon_image.jpg")));
        background.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Taking the larger ratio makes the image cover the whole screen, with the extra size
        // spilling past one edge.
        float scale = Math.max(width / background.getWidth(), height / background.getHeight());
        background.setSize(background.getWidth() * scale, background.getHeight() * scale);
        float xOffsetRatio = 0;
        float xOffset = background.getWidth() - width;
        // Shift a too wide image to the left, by no more than a fixed share of its width
        if (xOffset > 0) {
            float xOffsetRel = xOffset / background.getWidth();
            if (xOffsetRel > 0.134f) {
                xOffsetRatio = xOffset - background.getWidth() * 0.134f;

                if (!(xOffsetRatio < background.getWidth() * 0.089f)) {
                    xOffsetRatio = background.getWidth() * 0.089f;
                }
            }
            background.setPosition(-xOffsetRatio, 0);
            Gdx.app.log("DragonImage", "x offset: " + xOffsetRatio);
        }

        tiles = new Button[20];
        for (int tileIndex = 0; tileIndex < 20; tileIndex++) {
            // Atlas regions are numbered from 1, so tile 0 uses region 1 and tile 19 uses region
            // 20.
            TextureRegion region = atlas.findRegion("dragon_cover", tileIndex + 1);
            region.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            TextureRegionDrawable drawable = new TextureRegionDrawable(region);
            final Button tile = new Button(drawable);
            // The name holds the tile index, which touchUp parses back to report the opened tile.
            tile.setName(String.valueOf(tileIndex));
            tiles[tileIndex] = tile;
            tile.addListener(new InputListener() {
                @Override
                public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    // Only a visible, enabled tile reacts; its colour is first reset from the
                    // pressed tint set in touchDown.
                    if (tile.isVisible() && !tile.isDisabled()) {
                        tile.setColor(1, 1, 1, 1);

                        if (remainingOpens > 0) {
                            // Disabled at once so a second tap during the animation cannot spend
                            // another open on the same tile.
                            tile.setDisabled(true);
                            switch (openStep) {
                                case 0: {
                                    // Fades the alpha to 0 over 1.5 s, then hides the tile; a
                                    // callback set without trigger flags fires on completion in
                                    // this tween library.
                                    Tween tween = Tween.to(tile, TileAccessor.COLOR, 1.5f).target(0.0f)
                                            .setCallback(new TweenCallback() {
                                                @Override
                                                public final void onEvent(int type, BaseTween<?> source) {
                                                    tile.setVisible(false);
                                                }
                                            });
                                    tweens.add(tween);
                                    break;
                                }
                                case 1: {
                                    // Transform and a centred origin let the tile grow around its
                                    // middle, and the raised z index draws it above its neighbours
                                    // while it moves.
                                    tile.setTransform(true);
                                    tile.setOrigin(tile.getWidth() / 2, tile.getHeight() / 2);
                                    tile.setZIndex(19);
                                    Tween tween = Tween.to(tile, TileAccessor.SCALE, 0.5f).target(1.2f)
                                            .setCallback(new TweenCallback() {
                                                @Override
                                                public final void onEvent(int type, BaseTween<?> source) {
                                                    float x = 0, y = 0;
                                                    int direction = random.nextInt(4);
                                                    System.out.println("direction: " + direction);
                                                    switch (direction) {
                                                        // Right
                                                        case 0: {
                                                            // Each case puts the tile's target position past the
                                                            // matching screen edge, so the slide ends with the
                                                            // tile out of view.
                                                            x = tile.getWidth() * 0.20000005f + width;
                                                            y = tile.getY();
                                                            break;
                                                        }
                                                        // Left
                                                        case 1: {
                                                            x = -tile.getWidth() * 1.2f;
                                                            y = tile.getY();
                                                            break;
                                                        }
                                                        // Bottom
                                                        case 2: {
                                                            x = tile.getX();
                                                            y = -tile.getHeight() * 1.2f;
                                                            break;
                                                        }
                                                        // Top
                                                        case 3: {
                                                            x = tile.getX();
                                                            y = height + tile.getHeight() * 1.2f;
                                                            break;
                                                        }
                                                    }
                                                    Tween moveOff = Tween
                                                            .to(tile, TileAccessor.POSITION, 0.8f)
                                                            .target(x, y)
                                                            .setCallback(new TweenCallback() {
                                                                @Override
                                                                public final void onEvent(int type, BaseTween<?> source) {
                                                                    // Once off screen the tile is hidden and its z index
                                                                    // lowered again so it no longer sits above the other
                                                                    // actors.
                                                                    tile.setVisible(false);
                                                                    tile.setZIndex(1);
                                                                }
                                                            }).ease(TweenEquations.easeInOutQuad);
                                                    tweens.add(moveOff);
                                                }
                                            });
                                    tweens.add(tween);
                                    break;
                                }
                            }
                            // Counted as soon as the animation starts, whichever style runs.
                            remainingOpens--;
                            // The game learns which index was opened only if it implements
                            // IntCallback.
                            if (game instanceof IntCallback) {
                                int i = Integer.valueOf(tile.getName());
                                ((IntCallback) game).accept(i);
                            }
                            if (remainingOpens <= 0) {
                                // On the last open the endless counter blink is killed first so
                                // the fade to alpha 0 is the only tween writing the label's alpha.
                                tweens.killTarget(resultLabel);
                                Tween tween = Tween.to(resultLabel, TileAccessor.COLOR, 1.0f)
                                        .target(0.0f);
                                tweens.add(tween);
                            } else {
                                updateCounter();
                            }
                        } else {
                            // With no opens left the tile stays enabled; the result text is set
                            // invisible and then fades in after 0.3 s, and the single yoyo repeat
                            // fades it back out.
                            resultLabel.setText(resultText);
                            BitmapFont.TextBounds size = font.getBounds(resultText);
                            resultLabel.setPosition((width - size.width) / 2, 0);
                            tweens.killTarget(resultLabel);
                            resultLabel.setColor(1, 1, 1, 0);
                            Tween blinkTween = Tween.to(resultLabel, TileAccessor.COLOR, 1.0f).target(1.0f)
                                    .delay(0.3f).repeatYoyo(1, 0);
                            tweens.add(blinkTween);
                        }
                        // Any tile still enabled ends the handler here; tiles opened now or
                        // earlier are disabled, so the share button appears only when none are
                        // covered and untapped.
                        for (Button t : tiles) {
                            if (!t.isDisabled()) {
                                return;
                            }
                        }
                        shareButton.setDisabled(false);
                        tweens.killTarget(shareButton);
                        Tween shareButtonShow = Tween.to(shareButton, TileAccessor.COLOR, 1.0f)
                                .target(1.0f);
                        tweens.add(shareButtonShow);
                        System.out.println("Share button becomes visible");
                    }
                }

                @Override
                public final boolean touchDown(float x, float y, int pointer, int button) {
                    if (tile.isVisible() && !tile.isDisabled()) {
                        tile.setColor(0.9098039f, 0.9098039f, 0.9098039f, 1);
                        return true;
                    }
                    return false;
                }
            });
            stage.addActor(tiles[tileIndex]);
        }

        layoutTiles();
        refreshTiles();

        TextureRegionDrawable closeNormal = new TextureRegionDrawable(atlas.findRegion("dragon_close_normal"));
        closeNormal.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        TextureRegionDrawable closePressed = new TextureRegionDrawable(atlas.findRegion("dragon_close_pressed"));
        closePressed.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Button closeButton = new Button(closeNormal, closePressed);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked() {
                game.close();
            }
        });
        // Tile height is height / 4, so the button side is height / 10, e.g. 48 on a 480-high
        // screen; margin 1.05 leaves 5% of that side between the button and the top-right corner.
        float buttonSize = tiles[0].getHeight() / 2.5f;
        closeButton.setSize(buttonSize, buttonSize);
        final float margin = 1.05f;
        closeButton.setPosition(width - buttonSize * margin, height - buttonSize * margin);
        stage.addActor(closeButton);
        closeButton.setTransform(true);
        // Keeps the close button above a tile raised to z index 19 while it flies off.
        closeButton.setZIndex(21);

        TextureRegionDrawable shareNormalRegion = new TextureRegionDrawable(atlas.findRegion("dragon_share_normal"));
        TextureRegionDrawable sharePressedRegion = new TextureRegionDrawable(atlas.findRegion("dragon_share_pressed"));
        shareButton = new Button(shareNormalRegion, sharePressedRegion);
        shareButton.addListener(new ClickListener() {
            @Override
            public void clicked() {
                if (game instanceof Phase) {
                    ((Phase) game).share();
                }
            }
        });
        shareButton.setSize(buttonSize, buttonSize);
        // Placed left of the close button, 2.3 button margins in from the right edge.
        shareButton.setPosition(width - 2.3f * buttonSize * margin, height - buttonSize * margin);
        stage.addActor(shareButton);

        // When not solved the share button starts transparent and disabled; the all-disabled check
        // in touchUp later enables it and fades it in.
        if (!isSolved()) {
            shareButton.setDisabled(true);
            shareButton.setColor(1, 1, 1, 0);
        }

        resultText = game.getHint(3);
        counterFormat = game.getHint(2);
        counterSingular = game.getHint(4);

        FreeTypeFontGenerator generator =
                new FreeTypeFontGenerator(Gdx.files.internal("font/AldotheApache.ttf"));
        // Only the glyphs of the three texts plus all digits are generated, so any count the
        // format string produces can be drawn.
        font = generator.generateFont(height / 8, collectChars(counterFormat, counterSingular, resultText, "0123456789"));
        generator.dispose();
        Label.LabelStyle style = new Label.LabelStyle();
        style.font = font;
        resultLabel = new Label(resultText, style);
        // One scale from the widest of the three texts keeps whichever text is shown within 90% of
        // the screen width.
        float w = measureWidth(resultText, counterFormat, counterSingular);
        // Shrink the text to fit into 90% of the screen width
        if (w > width * 0.9f) {
            float textScale = width * 0.9f / w;
            resultLabel.setFontScale(textScale);
            // The font is scaled too so getBounds in updateCounter and touchUp measures the same
            // width the label draws.
            font.setScale(textScale);
        }
        // Taps on the label area pass through to the tiles underneath.
        resultLabel.setTouchable(Touchable.disabled);
        resultLabel.setColor(1, 1, 1, 0);
        stage.addActor(resultLabel);
        // With opens left the counter starts opaque and blinks between alpha 1 and 0.3 until the
        // last open replaces the tween.
        if (remainingOpens > 0) {
            updateCounter();
            resultLabel.setColor(1, 1, 1, 1);
            tweens.killTarget(resultLabel);
            Tween tween = Tween.to(resultLabel, TileAccessor.COLOR, 1.0f).target(0.3f)
                    .ease(TweenEquations.easeNone).repeatYoyo(Tween.INFINITY, 0);
            tweens.add(tween);
        }
    }

    @Override
    public final void dispose() {
        // Tweens are killed before the actors and textures they animate are disposed.
        tweens.killAll();
        batch.dispose();
        atlas.dispose();
        background.getTexture().dispose();
        stage.dispose();
        font.dispose();
    }

    @Override
    public final void render() {
        fpsLogger.log();

        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);

        // Stage actions get a delta capped at 1/30 s so one long frame cannot jump them far, while
        // the tweens below still get the full delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
        // The background uses its own batch and is drawn before the stage so the tiles cover it.
        batch.begin();
        background.draw(batch);
        batch.end();
        stage.draw();
        tweens.update(Gdx.graphics.getDeltaTime());

    }

    @Override
    protected final InputProcessor createInputProcessor() {
        // Returning the stage routes touches to the tile and button listeners.
        return getStage();
    }

    /**
     * Maps three tween types onto any Actor: COLOR drives the alpha, SCALE both axes at once,
     * POSITION x and y.
     */
    private static final class TileAccessor implements TweenAccessor {
        static final int COLOR = 0;
        static final int SCALE = 1;
        static final int POSITION = 2;

        @Override
        public final int getValues(Object target, int tweenType, float[] returnValues) {
            int result = 1;
            Actor button = (Actor) target;
            switch (tweenType) {
                case COLOR:
                    // The color tween reads and writes only the alpha of the actor's color.
                    returnValues[0] = button.getColor().a;
                    break;
                case SCALE:
                    returnValues[0] = button.getScaleX();
                    break;
                case POSITION:
                    returnValues[0] = button.getX();
                    returnValues[1] = button.getY();
                    // POSITION needs two values; an unknown type reports zero values.
                    result = 2;
                    break;
                default:
                    result = 0;
                    break;
            }
            return result;
        }

        @Override
        public final void setValues(Object target, int tweenType, float[] newValues) {
            Actor button = (Actor) target;
            switch (tweenType) {
                case COLOR:
                    // Only the alpha is replaced; the colour's RGB stays as it was when written
                    // back.
                    Color c = button.getColor();
                    c.a = newValues[0];
                    button.setColor(c);
                    break;
                case SCALE:
                    float v = newValues[0];
                    button.setScale(v);
                    break;
                case POSITION:
                    float x = newValues[0];
                    float y = newValues[1];
                    button.setX(x);
                    button.setY(y);
                    break;
            }
        }
    }
}
