package by.briretor.paperama.scene;

import by.briretor.paperama.DebugLog;
import com.badlogic.gdx.e_2;
import com.badlogic.gdx.graphics.g2d.c_2;
import com.badlogic.gdx.graphics.g2d.k;
import com.badlogic.gdx.graphics.g2d.l;

/**
 * Intro screen that shows one of two hint lines over a white background, fades the text alpha with
 * tweens and can start music for a positive price.
 */
public abstract class IntroScreen extends BaseScreen {
    protected Page page;
    protected a.a.i tweens;
    private c_2 font;
    private boolean finished;
    private l batch;
    private String line1, line2;
    private com.badlogic.gdx.b.a_2 music;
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
        c_2.d w = font.a(text);
        batch.a();
        font.a(textAlpha);
        font.a(batch, text, (width - w.a) / 2, w.b * 1.3f);
        batch.c();
    }

    // The intro text stays for two seconds before it can be skipped
    private boolean isIntroDone() {
        // Only true in intro mode; outside it the second line is never drawn and a skip never
        // resets the game unless finish() has run.
        return intro && System.currentTimeMillis() - startTime > 2000;
    }

    private void startFadeIn() {
        tweens.a(this);
        // Tween type 0 is the only type FloatAccessor handles, so the target value 0.3 always
        // lands in textAlpha; the -1 argument is passed with every tween that is started here.
        a.a.d tween = (a.a.d) a.a.d.a(this, 0, 1.0f).d(0.3f).a(a.a.h.a_5).a(-1);
        tweens.a(tween);
    }

    /**
     * Starts a one second tween of textAlpha, and once it completes, the fade-in tween takes over.
     */
    private void startFinishTween() {
        a.a.d tween = (a.a.d) ((a.a.d) a.a.d.a(this, 0, 1.0f).d(1.0f).a(a.a.h.a_5).a(1.0f))
                .a(new a.a.f() {
                    @Override
                    public final void a(int type) {
                        // 8 is the completion event
                        if (8 == type) {
                            startFadeIn();
                        }
                    }
                });
        tweens.a(tween);
    }

    @Override
    public void create() {
        super.create();
        e_2.a.c("GdxGame", "create");
        // Hint 0 is drawn after finish() and hint 1 once the intro delay has passed.
        line1 = game.getHint(0);
        line2 = game.getHint(1);
        com.badlogic.gdx.graphics.g2d.freetype.a_2 generator =
                new com.badlogic.gdx.graphics.g2d.freetype.a_2(e_2.e.b("font/AldotheApache.ttf"));
        // The font is generated at one eighth of the screen height and with only the characters of
        // both lines, so any other text drawn with it may lack glyphs.
        font = generator.a(height / 8, collectChars(new String[]{line1, line2}));
        generator.b();
        float w1 = font.a(line1).a;
        float w2 = font.a(line2).a;
        float w = Math.max(w1, w2);
        // Scale the font so the wider line fits 90% of the screen, e.g. a 1000 px line on an 800
        // px screen gives 720 / 1000 = 0.72.
        if (w > width * 0.9f) {
            font.b(width * 0.9f / w);
        }
        batch = new l();
        tweens = new a.a.i();
        // The accessors are registered before any tween on these classes is built, since
        // startFadeIn() below already needs the IntroScreen one.
        a.a.d.a(IntroScreen.class, new FloatAccessor());
        a.a.d.a(k.class, new SpriteAccessor());
        a.a.d.a(com.badlogic.gdx.b.a_2.class, new MusicAccessor());
        if (intro) {
            textAlpha = 0.8f;
            startFadeIn();
        }
        // The two second intro delay counts from the end of create(), after font generation.
        startTime = System.currentTimeMillis();
        e_2.a.c("GdxGame", "create completed");
    }

    /**
     * page must be set before the first render(), which calls onHide() on it every frame.
     */
    public final void setPage(Page page) {
        this.page = page;
        this.page.onShow();
    }

    protected final void playMusic(String fileName) {
        // The price serves both as the gate and as the target of the volume tween below, so zero
        // or less means no music at all.
        if (game.getPrice() > 0) {
            music = e_2.c.b(e_2.e.b(fileName));
            music.a();
            a.a.d tween = a.a.d.a(music, 1, 2.0f).a(com.badlogic.gdx.b.a_2.class)
                    .d(game.getPrice()).a(a.a.a.g.a);
            tweens.a(tween);
        }
    }

    public final void setIntro(boolean intro) {
        this.intro = intro;
    }

    @Override
    public void dispose() {
        if (music != null) {
            if (music.d()) {
                music.c();
            }
            music.b();
        }
        // font and batch are created in create(), so dispose() assumes create() has run.
        font.b();
        batch.b();
    }

    @Override
    protected final boolean isSkippable() {
        // Skipping always reports true, but only resets the game once the intro delay has passed
        // or the screen is finished.
        if (isIntroDone() || finished) {
            game.reset();
        }
        return true;
    }

    @Override
    public final void render() {
        e_2.g.glClearColor(1, 1, 1, 1);
        // color and depth buffer bits
        e_2.g.glClear(16640);
        page.onHide();
        tweens.a(e_2.b.c());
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
    private static final class FloatAccessor implements a.a.e {
        @Override
        public final int a(Object target, int tweenType, float[] returnValues) {
            returnValues[0] = ((IntroScreen) target).textAlpha;
            return 1;
        }

        @Override
        public final void b(Object target, int tweenType, float[] newValues) {
            ((IntroScreen) target).textAlpha = newValues[0];
        }
    }

    protected abstract class Page {
        abstract void onShow();

        abstract void onHide();
    }
}
