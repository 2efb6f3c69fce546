/*
 * Draws a layered scene each frame in four passes: sky and sun through glowBatch with the glow
 * shader, then background, grass, puddle and cloud page flips through sceneBatch, then frameSprite
 * alone through paperBatch with the paper shader, then grass 0 and the dirt again on top. create
 * loads every shared sprite, batch, shader and flip, and then picks one of three pages from
 * variant. glowPage tints the scene up to white while the sun rises, and ends once every flip has
 * finished. paperizePage ramps mixTexColor up, plays a pose cycle and ramps it back down. flyPage
 * ramps it up, plays a stand-up cycle, then steps frameSprite toward the top-right corner; each
 * page calls finish when its sequence ends.
 */
package by.briretor.paperama.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import by.briretor.paperama.DebugLog;
import by.briretor.paperama.animation.PageFlipAction;

import java.util.ArrayList;
import java.util.List;

public final class HeronScene extends IntroScreen {

    /**
     * Read once in create: 0 shows glowPage, 1 paperizePage, 2 flyPage, and any other value sets
     * no page.
     */
    private final int variant;

    /**
     * Source of every loadSprite call and of the heron_frame animation regions, so create must
     * load it first; dispose releases it together with its textures.
     */
    private TextureAtlas atlas;

    Sprite dirtSprite;
    Sprite backgroundSprite;
    Sprite puddleSprite;
    Sprite[] grassSprites;
    Sprite frameSprite;
    Sprite skySprite;
    Pixmap skyPixmap;
    Sprite sunSprite;

    SpriteBatch sceneBatch;
    SpriteBatch glowBatch;
    SpriteBatch paperBatch;
    ShaderProgram paperShader;
    ShaderProgram glowShader;

    Animation animateAnimation;
    Animation standAnimation;
    Animation flyAnimation;

    /**
     * Ten cloud flips, one for each position in layoutFlips; every page updates them between
     * sceneBatch.begin and end.
     */
    List<PageFlipAction> flips = new ArrayList<PageFlipAction>();

    enum PaperizeStep {REVIVE, ANIMATE, PAPERIZE}
    enum FlyStep {REVIVE, STANDUP, FLY}

    public HeronScene(DualLabel game, int variant) {
        super(game);
        this.variant = variant;
    }

    private Sprite loadSprite(String name, int index) {
        return loadRegion(atlas, name, index, true);
    }

    private Sprite loadSprite(String name, boolean shrink) {
        return loadRegion(atlas, name, shrink);
    }

    /**
     * Start x of the sun for the sunrise: 20% of the sun's width from the left edge, e.g. 16 for
     * an 80-wide sun.
     */
    float sunX() {
        return sunSprite.getWidth() * 0.2f;
    }

    /**
     * Start y of the sun for the sunrise: two sun heights below the top of the background, e.g.
     * 480 − 2 × 60 = 360.
     */
    float sunY() {
        return backgroundSprite.getHeight() - sunSprite.getHeight() * 2f;
    }

    /**
     * Gives flip j the target x = xFractions[j] × width and y = yFractions[j] × height, measured
     * down from the top. Both tables hold ten entries, so an eleventh flip would throw
     * ArrayIndexOutOfBoundsException. Example at 800 × 600: the first flip targets (24, 600 − 43.2
     * = 556.8).
     */
    void layoutFlips() {
        float[] yFractions = new float[]{0.072f, 0.11f, 0.25f, 0.10f, 0.280f, 0.13f, 0.28f, 0.10f, 0.32f, 0.13f};
        float[] xFractions = new float[]{0.03f, 0.19f, 0.26f, 0.34f, 0.41f, 0.49f, 0.61f, 0.7f, 0.76f, 0.86f};
        int j = 0;
        for (PageFlipAction f : flips) {
            f.setTargetX(xFractions[j] * width);
            f.setTargetY(height - yFractions[j] * height);
            j++;
        }
    }

    // Sways the grass layers and schedules itself again when the first tween completes
    private final TweenCallback tweenListener = new TweenCallback() {
        @Override
        public final void onEvent(int type, BaseTween<?> source) {
            // Each cycle picks a new duration in [1.5, 2) s; repeatYoyo(1, 0) plays every tween
            // there and back, so one sway lasts twice that.
            float duration = 1.5f + MathUtils.random() * 0.5f;

            // Both target values are equal, so through SpriteAccessor's type 1 the two top corners
            // move sideways together, by −3% of the layer height, e.g. −6 for a 200-high layer.
            float m0 = grassSprites[0].getHeight() * -0.03f;
            float m1 = grassSprites[1].getHeight() * -0.03f;
            float m2 = grassSprites[2].getHeight() * -0.03f;
            float m3 = grassSprites[3].getHeight() * -0.03f;

            // Only grass 0's tween carries the callback, so the next cycle is built when that
            // tween completes, which is the engine's default trigger; layers 1 to 3 start
            // duration/4, duration/2 and 2·duration/3 later, so the sway runs across the layers in
            // turn.
            Timeline tween = Timeline.createParallel()
                    .push(Tween.to(grassSprites[0], 1, duration)
                            .target(m0, m0)
                            .ease(Sine.INOUT)
                            .repeatYoyo(1, 0)
                            .setCallback(this))
                    .push(Tween.to(grassSprites[1], 1, duration)
                            .target(m1, m1)
                            .ease(Sine.INOUT)
                            .delay(duration / 4f)
                            .repeatYoyo(1, 0))
                    .push(Tween.to(grassSprites[2], 1, duration)
                            .target(m2, m2)
                            .ease(Sine.INOUT)
                            .delay(duration / 2f)
                            .repeatYoyo(1, 0))
                    .push(Tween.to(grassSprites[3], 1, duration)
                            .target(m3, m3)
                            .ease(Sine.INOUT)
                            .delay(duration / 3f * 2f)
                            .repeatYoyo(1, 0));

            tweens.add(tween);
        }
    };

    /**
     * Order matters: the atlas is loaded before any loadSprite, the sprites before the flips and
     * layoutFlips, and the page is chosen last, because every page reads these fields.
     */
    @Override
    public final void create() {
        super.create();
        playMusic("sound/movie_03.mp3");

        atlas = new TextureAtlas("data/heron_illustration.pack");

        // A 1×1 pixmap in the fixed sky color becomes a texture, which skySprite stretches over
        // the whole screen.
        skyPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        skyPixmap.drawPixel(0, 0, Color.rgba8888(0.59375f, 0.8359375f, 0.84765625f, 1f));
        // Arguments mean no mipmaps, keep the pixmap (disposePixmap false) and managed; because
        // the pixmap is kept, dispose frees skyPixmap itself.
        Texture texture = new Texture(new PixmapTextureData(skyPixmap, skyPixmap.getFormat(), false, false, true));

        skySprite = new Sprite(texture);
        skySprite.setSize(width, height);

        dirtSprite = loadSprite("heron_dirt", false);
        dirtSprite.setSize(width, height);

        backgroundSprite = loadSprite("heron_background", true);

        puddleSprite = loadSprite("heron_puddle", true);

        grassSprites = new Sprite[4];
        grassSprites[0] = loadSprite("heron_grass", 1);
        grassSprites[1] = loadSprite("heron_grass", 2);
        grassSprites[2] = loadSprite("heron_grass", 3);
        grassSprites[3] = loadSprite("heron_grass", 4);


        // Grass 0 sits at the origin and is drawn after frameSprite; layers 1 to 3 sit at fixed
        // screen fractions and are drawn behind it.
        grassSprites[0].setPosition(0f, 0f);
        grassSprites[1].setPosition(0f, height * 0.16f);
        grassSprites[2].setPosition(width * 0.27f, height * 0.19f);
        grassSprites[3].setPosition(width * 0.435f, height * 0.17f);

        // A call tween with no target that runs tweenListener once to build the first sway; each
        // later sway is chained from the callback.
        tweens.add(Tween.call(tweenListener));

        sunSprite = loadSprite("heron_sun", true);
        sunSprite.setPosition(sunX(), sunY());

        // Starts on region 1 at 1.2 times its loaded size; later setRegion calls change only the
        // image, so this size is kept, and flyPage alone moves it.
        frameSprite = loadSprite("heron_frame", 1);
        frameSprite.setPosition(0f, 0f);
        frameSprite.setSize(frameSprite.getWidth() * 1.2f, frameSprite.getHeight() * 1.2f);

        TextureAtlas.AtlasRegion frame1 = atlas.findRegion("heron_frame", 1);
        TextureAtlas.AtlasRegion frame2 = atlas.findRegion("heron_frame", 2);
        TextureAtlas.AtlasRegion frame3 = atlas.findRegion("heron_frame", 3);
        TextureAtlas.AtlasRegion frame4 = atlas.findRegion("heron_frame", 4);
        TextureAtlas.AtlasRegion frame5 = atlas.findRegion("heron_frame", 5);
        TextureAtlas.AtlasRegion frame6 = atlas.findRegion("heron_frame", 6);

        // Five frames of 1.7 s make 8.5 s; the cycle ends back on region 1.
        TextureRegion[] animateFrames = new TextureRegion[]{frame1, frame2, frame4, frame3, frame1};
        animateAnimation = new Animation(1.7f, animateFrames);

        // Five 1-s frames; flyPage leaves STANDUP at 4 s, when region 5 comes up, and FLY's first
        // frame is region 5 as well.
        TextureRegion[] standFrames = new TextureRegion[]{frame1, frame2, frame3, frame4, frame5};
        standAnimation = new Animation(1f, standFrames);

        TextureRegion[] flyFrames = new TextureRegion[]{frame5, frame6};
        flyAnimation = new Animation(1f, flyFrames);
        flyAnimation.setPlayMode(Animation.PlayMode.LOOP);

        String vshader = Gdx.files.internal("data/shader.vert").readString();
        String fshader = Gdx.files.internal("data/heron_paper_shader.frag").readString();
        paperShader = new ShaderProgram(vshader, fshader);
        if (paperShader.getLog().length() != 0) {
            DebugLog.print(paperShader.getLog());
        }

        // paperBatch draws only frameSprite and glowBatch only the sky and sun, so each shader
        // reaches just those sprites.
        paperBatch = new SpriteBatch();
        paperBatch.setShader(paperShader);

        sceneBatch = new SpriteBatch();

        fshader = Gdx.files.internal("data/heron_sunrise_shader.frag").readString();
        glowShader = new ShaderProgram(vshader, fshader);
        if (glowShader.getLog().length() != 0) {
            DebugLog.print(glowShader.getLog());
        }

        glowBatch = new SpriteBatch();
        glowBatch.setShader(glowShader);

        Sprite cloud1 = loadSprite("heron_cloud", 2);
        Sprite cloud2 = loadSprite("heron_cloud", 1);

        // Each flip receives sceneBatch; cloud1 and cloud2 are shared by several flips, five built
        // with true and five with false.
        flips.add(new PageFlipAction(sceneBatch, cloud1, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud2, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud1, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud1, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud2, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud2, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud1, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud1, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud2, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneBatch, cloud2, width, false, 3f * 3f));

        layoutFlips();

        switch (variant) {
            case 0: //Sunrise
                setPage(glowPage);
                break;
            case 1: //Paperization process
                setPage(paperizePage);
                break;
            case 2: //Heron flying away through sky
                setPage(flyPage);
                break;
        }
    }

    private final Page flyPage = new Page() {

        private FlyStep step = FlyStep.REVIVE;
        private float elapsed = 0f;
        private float time = 0f;
        private Vector2 offset = new Vector2();

        // Starts at −1, so the first FLY frame always computes a position; at time 0 that is (0,
        // 0).
        private int lastIndex = -1;

        @Override
        final void onShow() {
            // Puts the sun where glowPage's sunrise ends; onShow resets only step and elapsed,
            // while time, offset and lastIndex keep their values.
            sunSprite.setPosition(sunSprite.getWidth() * 0.7f, height - sunSprite.getHeight() * 1.5f);
            elapsed = 0;
            step = FlyStep.REVIVE;
            layoutFlips();
            for (PageFlipAction f : flips) {
                f.reset();
            }
        }

        @Override
        final void render() {
            glowBatch.begin();
            // Uniforms are set after begin, because SpriteBatch binds its shader there; glowCoord
            // is the sun's center as a screen fraction, e.g. (100 + 40) / 800 = 0.175.
            glowShader.setUniformf("resolution", width, height);
            glowShader.setUniformf("glowCoord", (sunSprite.getX() + sunSprite.getWidth() / 2) / width, (sunSprite.getY() + sunSprite.getHeight() / 2) / height);
            glowShader.setUniformf("glowRadius", 2f);
            skySprite.draw(glowBatch);
            sunSprite.draw(glowBatch);
            glowBatch.end();

            sceneBatch.begin();
            backgroundSprite.draw(sceneBatch);
            for (int i = 1; i < grassSprites.length; ++i) {
                grassSprites[i].draw(sceneBatch);
            }
            puddleSprite.draw(sceneBatch);
            for (PageFlipAction f : flips) {
                f.update();
            }
            sceneBatch.end();

            paperBatch.begin();
            switch (step) {
                case REVIVE:
                    frameSprite.draw(paperBatch);
                    // mixTexColor rises from 0 to 1 over 1.5 s, e.g. 0.5 at 0.75 s; at the end it
                    // keeps its last value, and STANDUP starts on the next frame.
                    float f = elapsed / 1.5f;
                    if (f < 1f) {
                        paperShader.setUniformf("mixTexColor", f);
                        elapsed += Gdx.graphics.getDeltaTime();
                    } else {
                        step = FlyStep.STANDUP;
                    }
                    break;
                case STANDUP:
                    // In the last 0.3 s of each 1-s frame alpha falls linearly from 1 to 0.7; e.g.
                    // at time 2.85 the remainder is 0.85, so alpha is 0.15 / 0.3 × 0.3 + 0.7 =
                    // 0.85.
                    float remain = time % standAnimation.getFrameDuration();
                    float alpha = (standAnimation.getFrameDuration() - remain < 0.3f) ? (standAnimation.getFrameDuration() - remain) / 0.3f * 0.3f + 0.7f : 1f;

                    // Switches at 5 − 1 = 4 s and resets time to 0, so the flight timing starts
                    // fresh.
                    if (time >= standAnimation.getAnimationDuration() - standAnimation.getFrameDuration()) {
                        step = FlyStep.FLY;
                        time = 0;
                    }

                    TextureRegion frame = standAnimation.getKeyFrame(time);
                    frameSprite.setAlpha(alpha);
                    frameSprite.setRegion(frame);
                    frameSprite.draw(paperBatch);
                    time += Gdx.graphics.getDeltaTime();
                    break;
                case FLY:
                    remain = time % flyAnimation.getFrameDuration();
                    // Unlike STANDUP, alpha falls all the way to 0 over the last 0.3 s of each
                    // frame, so frameSprite fades out at every wing change.
                    alpha = (flyAnimation.getFrameDuration() - remain < 0.3f) ?
                            (flyAnimation.getFrameDuration() - remain) / 0.3f : 1f;
                    // Counts whole frame durations since FLY began, without wrapping, so it
                    // changes once per second.
                    int currentIndex = (int) (time / flyAnimation.getFrameDuration());

                    // The flight position only advances when the animation loop starts over
                    if (currentIndex != lastIndex) {
                        // The position moves in one-second steps over 6 s; e.g. at 3 s the index
                        // is 3, progress is 0.5, x is width / 2, and y is half of (height − 0.25 ×
                        // sprite height).
                        float progress = time / 6f;
                        if (progress < 1f) {
                            lastIndex = currentIndex;
                            offset.x = Interpolation.linear.apply(0f, width, progress);
                            offset.y = Interpolation.linear.apply(0f, height - frameSprite.getHeight() * 0.25f, progress);
                        } else {
                            // At 6 s the index reaches 6 and progress reaches 1, so the sprite is
                            // placed at the top-right corner and the page finishes.
                            offset.x = width;
                            offset.y = height;
                            finish();
                        }
                    }

                    frame = flyAnimation.getKeyFrame(time);
                    frameSprite.setX(offset.x);
                    frameSprite.setY(offset.y);
                    frameSprite.setAlpha(alpha);
                    frameSprite.setRegion(frame);
                    frameSprite.draw(paperBatch);
                    time += Gdx.graphics.getDeltaTime();
                    break;
            }
            paperBatch.end();

            sceneBatch.begin();
            grassSprites[0].draw(sceneBatch);
            dirtSprite.draw(sceneBatch);
            sceneBatch.end();
        }
    };

    private final Page paperizePage = new Page() {

        private PaperizeStep step = PaperizeStep.REVIVE;
        private float elapsed = 0f;
        private float time = 0f;

        @Override
        final void onShow() {
            sunSprite.setPosition(sunSprite.getWidth() * 0.7f, height - sunSprite.getHeight() * 1.5f);
            elapsed = 0;
            step = PaperizeStep.REVIVE;
            layoutFlips();
            for (PageFlipAction f : flips) {
                f.reset();
            }
        }

        @Override
        final void render() {
            glowBatch.begin();
            glowShader.setUniformf("resolution", width, height);
            glowShader.setUniformf("glowCoord", (sunSprite.getX() + sunSprite.getWidth() / 2) / width, (sunSprite.getY() + sunSprite.getHeight() / 2) / height);
            glowShader.setUniformf("glowRadius", 2f);
            skySprite.draw(glowBatch);
            sunSprite.draw(glowBatch);
            glowBatch.end();

            sceneBatch.begin();
            backgroundSprite.draw(sceneBatch);
            for (int i = 1; i < grassSprites.length; ++i) {
                grassSprites[i].draw(sceneBatch);
            }
            puddleSprite.draw(sceneBatch);
            for (PageFlipAction f : flips) {
                f.update();
            }
            sceneBatch.end();

            paperBatch.begin();
            switch (step) {
                case REVIVE:
                    frameSprite.draw(paperBatch);
                    float f = elapsed / 2f;
                    if (f < 1f) {
                        paperShader.setUniformf("mixTexColor", f);
                        elapsed += Gdx.graphics.getDeltaTime();
                    } else {
                        step = PaperizeStep.ANIMATE;
                    }
                    break;
                case ANIMATE:
                    float remain = time % animateAnimation.getFrameDuration();
                    float alpha = (animateAnimation.getFrameDuration() - remain < 0.3f) ?
                            (animateAnimation.getFrameDuration() - remain) / 0.3f * 0.3f + 0.7f : 1f;

                    // Switches at 8.5 − 1.7 = 6.8 s, the start of the last frame; PAPERIZE never
                    // sets a region, so this last region stays on frameSprite. elapsed is reset so
                    // the reverse ramp starts at 0.
                    if (time >= animateAnimation.getAnimationDuration() - animateAnimation.getFrameDuration()) {
                        step = PaperizeStep.PAPERIZE;
                        elapsed = 0f;
                    }

                    TextureRegion frame = animateAnimation.getKeyFrame(time);
                    frameSprite.setAlpha(alpha);
                    frameSprite.setRegion(frame);
                    frameSprite.draw(paperBatch);
                    time += Gdx.graphics.getDeltaTime();
                    break;
                case PAPERIZE:
                    frameSprite.draw(paperBatch);
                    // Mirrors REVIVE: mixTexColor falls from 1 to 0 over 2 s, then finish; the
                    // whole page runs about 2 + 6.8 + 2 = 10.8 s.
                    f = elapsed / 2f;
                    if (f < 1f) {
                        paperShader.setUniformf("mixTexColor", 1f - f);
                        elapsed += Gdx.graphics.getDeltaTime();
                    } else {
                        finish();
                    }
                    break;
            }
            paperBatch.end();

            sceneBatch.begin();
            grassSprites[0].draw(sceneBatch);
            dirtSprite.draw(sceneBatch);
            sceneBatch.end();
        }
    };

    private final Page glowPage = new Page() {

        // One shared tint: drawSprite applies it to every sprite except the sky, sun and dirt, and
        // it is also passed to each flip.
        private float elapsed;
        private Color tint = new Color();

        private void drawSprite(SpriteBatch batch, Sprite sprite) {
            sprite.setColor(tint);
            sprite.draw(batch);
        }

        @Override
        final void onShow() {
            elapsed = 0;
            tint.set(0.3f, 0.3f, 0.75f, 1f);
        }

        @Override
        final void render() {
            glowBatch.begin();
            skySprite.draw(glowBatch);
            // The sunrise lasts 8 s. Example: at 4 s, progress is 0.5 and the tint is (0.65, 0.65,
            // 0.875). After 8 s the tint stays white and the glow radius stays at 2.
            float progress = elapsed / 8f;
            float glowRadius;
            if (progress < 1f) {
                // exp5In holds the sun near its start for most of the 8 s and moves it mostly at
                // the end, while y moves linearly; both end where flyPage and paperizePage place
                // the sun.
                float sunX = Interpolation.exp5In.apply(sunX(), sunSprite.getWidth() * 0.7f, progress);
                float sunY = Interpolation.linear.apply(sunY(), height - sunSprite.getHeight() * 1.5f, progress);
                glowRadius = Interpolation.linear.apply(0.3f, 2f, progress);
                tint.set(0.3f + progress * 0.7f,
                        0.3f + progress * 0.7f,
                        0.75f + progress * 0.25f, 1f);
                sunSprite.setPosition(sunX, sunY);
            } else {
                // After 8 s the sun stays at its last interpolated position and the tint stays
                // white.
                glowRadius = 2f;
                tint.set(1f, 1f, 1f, 1f);
            }

            glowShader.setUniformf("resolution", width, height);
            glowShader.setUniformf("glowCoord", (sunSprite.getX() + sunSprite.getWidth() / 2) / width, (sunSprite.getY() + sunSprite.getHeight() / 2) / height);
            glowShader.setUniformf("glowRadius", glowRadius);
            elapsed += Gdx.graphics.getDeltaTime();
            sunSprite.draw(glowBatch);
            glowBatch.end();

            sceneBatch.begin();
            drawSprite(sceneBatch, backgroundSprite);
            for (int i = 1; i < grassSprites.length; ++i) {
                drawSprite(sceneBatch, grassSprites[i]);
            }
            drawSprite(sceneBatch, puddleSprite);

            // Every flip is updated each frame; the page ends only when all of them report
            // finished, whatever the sunrise progress.
            boolean finished = true;
            for (PageFlipAction f : flips) {
                f.setColor(tint);
                f.update();
                finished = f.isFinished() && finished;
            }
            sceneBatch.end();

            // finish comes before frameSprite and the foreground are drawn, but the rest of this
            // frame is still drawn.
            if (finished) {
                finish();
            }

            paperBatch.begin();
            drawSprite(paperBatch, frameSprite);
            paperBatch.end();

            sceneBatch.begin();
            drawSprite(sceneBatch, grassSprites[0]);
            dirtSprite.draw(sceneBatch);
            sceneBatch.end();
        }
    };

    /**
     * Releases what create made: the atlas with its textures, the sky texture and the kept pixmap,
     * the three batches and the two shaders.
     */
    @Override
    public final void dispose() {
        super.dispose();
        atlas.dispose();
        skySprite.getTexture().dispose();
        skyPixmap.dispose();
        sceneBatch.dispose();
        glowBatch.dispose();
        paperBatch.dispose();
        paperShader.dispose();
        glowShader.dispose();
    }
}
