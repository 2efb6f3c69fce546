package by.briretor.paperama.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenEquations;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.GL20;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import by.briretor.paperama.DebugLog;

/**
 * Intro screen that shows one of two hint lines over a white background, fades the text alpha with
 * tweens and can start music at a positive music volume.
 */
public abstract class IntroScreen extends BaseScreen {
    protected Page page;
    protected TweenManager tweens;
    private BitmapFont font;
    private boolean finished;
    private SpriteBatch batch;
    private String line1, line2;
    private Music music;
    private long startTime;
    private float textAlpha = 0;
    private boolean intro = false;
    private boolean fadeStarted;

    public IntroScreen(DualLabel game) {
        super(game);
        intro = true;
    }

    /**
     * Centers the text horizontally and sets its baseline at 1.3 times the text height above the
     * bottom edge, drawn with the current textAlpha.
     */
    private void drawCentered(String text) {
        BitmapFont.TextBounds w = font.getBounds(text);
        batch.begin();
        font.getColor().a = textAlpha;
        font.draw(batch, text, (width - w.width) / 2, w.height * 1.3f);
        batch.end();
    }

    // The intro text stays for two seconds before it can be skipped
    private boolean isIntroDone() {
        // Only true in intro mode; outside it the second line is never drawn and a skip never
        // closes the scene unless finish() has run.
        return intro && System.currentTimeMillis() - startTime > 2000;
    }

    private void startFadeIn() {
        tweens.killTarget(this);
        // Tween type 0 is the only type FloatAccessor handles, so the target value 0.3 always
        // lands in textAlpha; the tween goes back and forth for as long as it runs.
        Tween tween = Tween.to(this, 0, 1.0f).target(0.3f).ease(TweenEquations.easeNone)
                .repeatYoyo(Tween.INFINITY, 0);
        tweens.add(tween);
    }

    /**
     * Starts a one second tween of textAlpha, and once it completes, the fade-in tween takes over.
     */
    private void startFinishTween() {
        Tween tween = Tween.to(this, 0, 1.0f).target(1.0f).ease(TweenEquations.easeNone).delay(1.0f)
                .setCallback(new TweenCallback() {
                    @Override
                    public final void onEvent(int type, BaseTween<?> source) {
                        if (TweenCallback.COMPLETE == type) {
                            startFadeIn();
                        }
                    }
                });
        tweens.add(tween);
    }

    @Override
    public void create() {
        super.create();
        Gdx.app.log("GdxGame", "create");
        // Hint 0 is drawn after finish() and hint 1 once the intro delay has passed.
        line1 = game.getHint(0);
        line2 = game.getHint(1);
        FreeTypeFontGenerator generator =
                new FreeTypeFontGenerator(Gdx.files.internal("font/AldotheApache.ttf"));
        // The font is generated at one eighth of the screen height and with only the characters of
        // both lines, so any other text drawn with it may lack glyphs.
        font = generator.generateFont(height / 8, collectChars(new String[]{line1, line2}));
        generator.dispose();
        float w1 = font.getBounds(line1).width;
        float w2 = font.getBounds(line2).width;
        float w = Math.max(w1, w2);
        // Scale the font so the wider line fits 90% of the screen, e.g. a 1000 px line on an 800
        // px screen gives 720 / 1000 = 0.72.
        if (w > width * 0.9f) {
            font.setScale(width * 0.9f / w);
        }
        batch = new SpriteBatch();
        tweens = new TweenManager();
        // The accessors are registered before any tween on these classes is built, since
        // startFadeIn() below already needs the IntroScreen one.
        Tween.registerAccessor(IntroScreen.class, new FloatAccessor());
        Tween.registerAccessor(Sprite.class, new SpriteAccessor());
        Tween.registerAccessor(Music.class, new MusicAccessor());
        if (intro) {
            textAlpha = 0.8f;
            startFadeIn();
        }
        // The two second intro delay counts from the end of create(), after font generation.
        startTime = System.currentTimeMillis();
        Gdx.app.log("GdxGame", "create completed");
    }

    /**
     * page must be set before the first render(), which calls render() on it every frame.
     */
    public final void setPage(Page page) {
        this.page = page;
        this.page.onShow();
    }

    protected final void playMusic(String fileName) {
        // The music volume serves both as the gate and as the target of the volume tween below, so
        // zero or less means no music at all.
        if (game.getMusicVolume() > 0) {
            music = Gdx.audio.newMusic(Gdx.files.internal(fileName));
            music.play();
            Tween tween = Tween.to(music, 1, 2.0f).cast(Music.class)
                    .target(game.getMusicVolume()).ease(Linear.INOUT);
            tweens.add(tween);
        }
    }

    public final void setIntro(boolean intro) {
        this.intro = intro;
    }

    @Override
    public void dispose() {
        if (music != null) {
            if (music.isPlaying()) {
                music.stop();
            }
            music.dispose();
        }
        // font and batch are created in create(), so dispose() assumes create() has run.
        font.dispose();
        batch.dispose();
    }

    @Override
    protected final boolean isSkippable() {
        // Skipping always reports true, but only closes the scene once the intro delay has passed
        // or the screen is finished.
        if (isIntroDone() || finished) {
            game.close();
        }
        return true;
    }

    @Override
    public final void render() {
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT | GL20.GL_DEPTH_BUFFER_BIT);
        page.render();
        tweens.update(Gdx.graphics.getDeltaTime());
        if (finished) {
            drawCentered(line1);
        } else if (isIntroDone()) {
            // The fadeStarted flag keeps the finish tween from being started again on every frame.
            if (!fadeStarted) {
                startFinishTween();
                fadeStarted = true;
            }
            drawCentered(line2);
        }
    }

    protected final void finish() {
        // Repeated calls do nothing, so the finish tween starts at most once from here.
        if (!finished) {
            finished = true;
            DebugLog.print("State finished");
            startFinishTween();
        }
    }

    public final boolean isFinished() {
        return finished;
    }

    /**
     * Tweens textAlpha as a single value whatever the tween type.
     */
    private static final class FloatAccessor implements TweenAccessor {
        @Override
        public final int getValues(Object target, int tweenType, float[] returnValues) {
            returnValues[0] = ((IntroScreen) target).textAlpha;
            return 1;
        }

        @Override
        public final void setValues(Object target, int tweenType, float[] newValues) {
            ((IntroScreen) target).textAlpha = newValues[0];
        }
    }

    protected abstract class Page {
        abstract void onShow();

        abstract void render();
    }
}
