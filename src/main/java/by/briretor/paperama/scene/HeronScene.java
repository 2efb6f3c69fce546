package by.briretor.paperama.scene;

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

import by.briretor.paperama.DebugLog;
import by.briretor.paperama.animation.PageFlipAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro scene with three variants chosen at construction: 0 sunrise, 1 paperization, 2 heron
 * flying away. Any other variant leaves no page set.
 */
public final class HeronScene extends IntroScreen {

    private final int variant;

    private TextureAtlas atlas;

    Sprite dirtSprite;
    Sprite backgroundSprite;
    Sprite puddleSprite;
    Sprite[] grassSprites;
    Sprite frameSprite;
    Sprite skySprite;
    Pixmap skyPixmap;
    Sprite sunSprite;

    SpriteBatch sceneFbo;
    SpriteBatch glowFbo;
    SpriteBatch paperFbo;
    ShaderProgram paperShader;
    ShaderProgram glowShader;

    Animation animateAnimation;
    Animation standAnimation;
    Animation flyAnimation;

    List<PageFlipAction> flips = new ArrayList<PageFlipAction>();

    enum PaperizeStep {REVIVE, ANIMATE, PAPERIZE}
    enum FlyStep {REVIVE, STANDUP, FLY}

    public HeronScene(DualLabel game, int variant) {
        super(game);
        this.variant = variant;
    }

    /**
     * Loads a numbered region from the scene atlas. The atlas must already be loaded, so this is
     * only valid from create() onward.
     */
    private Sprite loadTexture(String name, int index) {
        return loadRegion(atlas, name, index, true);
    }

    private Sprite loadTexture(String name, boolean linear) {
        return loadRegion(atlas, name, linear);
    }

    /**
     * Start position of the sun, derived from the sun's own size. It needs sunSprite loaded before
     * it is called.
     */
    float sunX() {
        return sunSprite.h() * 0.2f;
    }

    /**
     * Needs both backgroundSprite and sunSprite loaded. This is why create() loads the sun after
     * the background.
     */
    float sunY() {
        return backgroundSprite.i() - sunSprite.i() * 2f;
    }

    /**
     * Places each cloud flip by screen fractions. Both arrays hold 10 entries, so flips must never
     * exceed 10 or the index overflows. Example: with width 800, entry 1 gives 0.19 * 800 = 152,
     * and with height 480 it gives 480 - 0.11 * 480 = 427.2.
     */
    void layoutFlips() {
        float[] yFractions = new float[]{0.072f, 0.11f, 0.25f, 0.10f, 0.280f, 0.13f, 0.28f, 0.10f, 0.32f, 0.13f};
        float[] xFractions = new float[]{0.03f, 0.19f, 0.26f, 0.34f, 0.41f, 0.49f, 0.61f, 0.7f, 0.76f, 0.86f};
        int j = 0;
        for (PageFlipAction f : flips) {
            f.setStartAngle(xFractions[j] * width);
            f.applyRotation(height - yFractions[j] * height);
            j++;
        }
    }

    // Sways the grass layers and schedules itself again when the first tween completes
    private final a.a.f tweenListener = new a.a.f() {
        @Override
        public final void a(int type) {
            // Duration is 1.5 s plus a random share of up to another 0.5.
            float duration = 1.5f + MathUtils.a() * 0.5f;

            // Each grass layer's amount is -3% of that sprite's own value, so the sway scales with
            // the layer size.
            float m0 = grassSprites[0].i() * -0.03f;
            float m1 = grassSprites[1].i() * -0.03f;
            float m2 = grassSprites[2].i() * -0.03f;
            float m3 = grassSprites[3].i() * -0.03f;

            // Only the first tween has this listener attached, so the cycle restarts once per
            // pass. The others start later by 1/4, 1/2 and 2/3 of the duration so the layers sway
            // out of step.
            a.a.c_2 tween = a.a.c_2.p()
                    .a(a.a.d.a(grassSprites[0], 1, duration)
                            .a(m0, m0)
                            .a(a.a.a.k.c)
                            .a(1)
                            .a(this))
                    .a(a.a.d.a(grassSprites[1], 1, duration)
                            .a(m1, m1)
                            .a(a.a.a.k.c)
                            .a(duration / 4f)
                            .a(1))
                    .a(a.a.d.a(grassSprites[2], 1, duration)
                            .a(m2, m2)
                            .a(a.a.a.k.c)
                            .a(duration / 2f)
                            .a(1))
                    .a(a.a.d.a(grassSprites[3], 1, duration)
                            .a(m3, m3)
                            .a(a.a.a.k.c)
                            .a(duration / 3f * 2f)
                            .a(1));

            tweens.a(tween);
        }
    };

    @Override
    public final void create() {
        super.create();
        playMusic("sound/movie_03.mp3");

        atlas = new TextureAtlas("data/heron_illustration.pack");

        // A 1x1 pixel in the sky colour, stretched to full screen below. This avoids needing a
        // texture asset for the sky.
        skyPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        skyPixmap.a(0, 0, Color.c(0.59375f, 0.8359375f, 0.84765625f, 1f));
        Texture texture = new Texture(new PixmapTextureData(skyPixmap, skyPixmap.i(), false, false, true));

        skySprite = new Sprite(texture);
        skySprite.a(width, height);

        dirtSprite = loadTexture("heron_dirt", false);
        dirtSprite.a(width, height);

        backgroundSprite = loadTexture("heron_background", true);

        puddleSprite = loadTexture("heron_puddle", true);

        grassSprites = new Sprite[4];
        grassSprites[0] = loadTexture("heron_grass", 1);
        grassSprites[1] = loadTexture("heron_grass", 2);
        grassSprites[2] = loadTexture("heron_grass", 3);
        grassSprites[3] = loadTexture("heron_grass", 4);


        // Layer 0 sits at the origin and is drawn in front of the heron. Layers 1-3 are placed by
        // screen fractions and drawn behind it.
        grassSprites[0].b(0f, 0f);
        grassSprites[1].b(0f, height * 0.16f);
        grassSprites[2].b(width * 0.27f, height * 0.19f);
        grassSprites[3].b(width * 0.435f, height * 0.17f);

        // Starts the grass sway cycle. After that the listener keeps rescheduling it.
        a.a.d tween = a.a.d.b(tweenListener);
        tweens.a(tween);

        sunSprite = loadTexture("heron_sun", true);
        sunSprite.b(sunX(), sunY());

        frameSprite = loadTexture("heron_frame", 1);
        frameSprite.b(0f, 0f);
        frameSprite.a(frameSprite.h() * 1.2f, frameSprite.i() * 1.2f);

        TextureAtlas.AtlasRegion frame1 = atlas.a("heron_frame", 1);
        TextureAtlas.AtlasRegion frame2 = atlas.a("heron_frame", 2);
        TextureAtlas.AtlasRegion frame3 = atlas.a("heron_frame", 3);
        TextureAtlas.AtlasRegion frame4 = atlas.a("heron_frame", 4);
        TextureAtlas.AtlasRegion frame5 = atlas.a("heron_frame", 5);
        TextureAtlas.AtlasRegion frame6 = atlas.a("heron_frame", 6);

        // Ends on frame1 so the animation returns to the rest pose. Each frame lasts 1.7 s.
        TextureRegion[] animateFrames = new TextureRegion[]{frame1, frame2, frame4, frame3, frame1};
        animateAnimation = new Animation(1.7f, animateFrames);

        // Finishes on frame5, which is also the first frame of flyAnimation, so the hand-off from
        // standing to flying has no jump.
        TextureRegion[] standFrames = new TextureRegion[]{frame1, frame2, frame3, frame4, frame5};
        standAnimation = new Animation(1f, standFrames);

        TextureRegion[] flyFrames = new TextureRegion[]{frame5, frame6};
        flyAnimation = new Animation(1f, flyFrames);
        flyAnimation.a(Animation.PlayMode.LOOP);

        String vshader = Gdx.e.b("data/shader.vert").l();
        String fshader = Gdx.e.b("data/heron_paper_shader.frag").l();
        paperShader = new ShaderProgram(vshader, fshader);
        // A non-empty shader log is printed for diagnosis. Creation continues either way.
        if (paperShader.a().length() != 0) {
            DebugLog.print(paperShader.a());
        }

        paperFbo = new SpriteBatch();
        paperFbo.a(paperShader);

        sceneFbo = new SpriteBatch();

        fshader = Gdx.e.b("data/heron_sunrise_shader.frag").l();
        glowShader = new ShaderProgram(vshader, fshader);
        if (glowShader.a().length() != 0) {
            DebugLog.print(glowShader.a());
        }

        glowFbo = new SpriteBatch();
        glowFbo.a(glowShader);

        Sprite cloud1 = loadTexture("heron_cloud", 2);
        Sprite cloud2 = loadTexture("heron_cloud", 1);

        // Exactly 10 flips, matching the 10 entries of the layout arrays in layoutFlips(). The
        // first five use true, the last five false.
        flips.add(new PageFlipAction(sceneFbo, cloud1, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud2, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud1, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud1, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud2, width, true, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud2, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud1, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud1, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud2, width, false, 3f * 3f));
        flips.add(new PageFlipAction(sceneFbo, cloud2, width, false, 3f * 3f));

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
        private com.badlogic.gdx.math.j offset = new com.badlogic.gdx.math.j();

        private int lastIndex = -1;

        // Puts the sun at its final sunrise position so this variant starts where the sunrise
        // ends.
        @Override
        final void onShow() {
            sunSprite.b(sunSprite.h() * 0.7f, height - sunSprite.i() * 1.5f);
            elapsed = 0;
            step = FlyStep.REVIVE;
            layoutFlips();
            for (PageFlipAction f : flips) {
                f.reset();
            }
        }

        // Draw order matters, from back to front: sky and sun with glow, then background, back
        // grass, puddle and clouds, then the heron, and last the front grass and dirt.
        @Override
        final void onHide() {
            glowFbo.a();
            glowShader.a("resolution", width, height);
            glowShader.a("glowCoord", (sunSprite.f() + sunSprite.h() / 2) / width, (sunSprite.g() + sunSprite.i() / 2) / height);
            glowShader.a("glowRadius", 2f);
            skySprite.a(glowFbo);
            sunSprite.a(glowFbo);
            glowFbo.c();

            sceneFbo.a();
            backgroundSprite.a(sceneFbo);
            // Starts at 1 because grass layer 0 is drawn after the heron, in front of it.
            for (int i = 1; i < grassSprites.length; ++i) {
                grassSprites[i].a(sceneFbo);
            }
            puddleSprite.a(sceneFbo);
            for (PageFlipAction f : flips) {
                f.update();
            }
            sceneFbo.c();

            paperFbo.a();
            switch (step) {
                case REVIVE:
                    frameSprite.a(paperFbo);
                    // Over 1.5 s, mixTexColor rises from 0 toward 1. Example: at elapsed 0.75 it
                    // is 0.5.
                    float f = elapsed / 1.5f;
                    if (f < 1f) {
                        paperShader.a("mixTexColor", f);
                        elapsed += Gdx.b.c();
                    } else {
                        step = FlyStep.STANDUP;
                    }
                    break;
                case STANDUP:
                    // The 0.3 s before each frame change dims alpha from 1 down to 0.7. Example:
                    // with a 1 s frame and remain 0.85, alpha is 0.15 / 0.3 * 0.3 + 0.7 = 0.85.
                    float remain = time % standAnimation.a();
                    float alpha = (standAnimation.a() - remain < 0.3f) ? (standAnimation.a() - remain) / 0.3f * 0.3f + 0.7f : 1f;

                    // Switches once the last frame begins: 5 s total minus 1 s per frame gives 4
                    // s. Time resets so flying starts from its first frame.
                    if (time >= standAnimation.b() - standAnimation.a()) {
                        step = FlyStep.FLY;
                        time = 0;
                    }

                    TextureRegion frame = standAnimation.a(time);
                    frameSprite.e(alpha);
                    frameSprite.a(frame);
                    frameSprite.a(paperFbo);
                    time += Gdx.b.c();
                    break;
                case FLY:
                    remain = time % flyAnimation.a();
                    // Unlike standing, this fades fully to 0 in the last 0.3 s of each frame.
                    alpha = (flyAnimation.a() - remain < 0.3f) ?
                            (flyAnimation.a() - remain) / 0.3f : 1f;
                    int currentIndex = (int) (time / flyAnimation.a());

                    // The flight position only advances when the animation loop starts over
                    if (currentIndex != lastIndex) {
                        // The flight lasts 6 s. Example: at time 3 the heron is halfway along the
                        // interpolated path. Past that point it is pinned off-screen and the page
                        // finishes.
                        float time2 = time / 6f;
                        if (time2 < 1f) {
                            lastIndex = currentIndex;
                            offset.d = Interpolation.a.a(0f, width, time2);
                            offset.e = Interpolation.a.a(0f, height - frameSprite.i() * 0.25f, time2);
                        } else {
                            offset.d = width;
                            offset.e = height;
                            finish();
                        }
                    }

                    frame = flyAnimation.a(time);
                    frameSprite.c(offset.d);
                    frameSprite.d(offset.e);
                    frameSprite.e(alpha);
                    frameSprite.a(frame);
                    frameSprite.a(paperFbo);
                    time += Gdx.b.c();
                    break;
            }
            paperFbo.c();

            sceneFbo.a();
            grassSprites[0].a(sceneFbo);
            dirtSprite.a(sceneFbo);
            sceneFbo.c();
        }
    };

    /**
     * Same layering as flyPage. Here the heron is revived, animated, then turned back to paper.
     */
    private final Page paperizePage = new Page() {

        private PaperizeStep step = PaperizeStep.REVIVE;
        private float elapsed = 0f;
        private float time = 0f;

        @Override
        final void onShow() {
            sunSprite.b(sunSprite.h() * 0.7f, height - sunSprite.i() * 1.5f);
            elapsed = 0;
            step = PaperizeStep.REVIVE;
            layoutFlips();
            for (PageFlipAction f : flips) {
                f.reset();
            }
        }

        @Override
        final void onHide() {
            glowFbo.a();
            glowShader.a("resolution", width, height);
            glowShader.a("glowCoord", (sunSprite.f() + sunSprite.h() / 2) / width, (sunSprite.g() + sunSprite.i() / 2) / height);
            glowShader.a("glowRadius", 2f);
            skySprite.a(glowFbo);
            sunSprite.a(glowFbo);
            glowFbo.c();

            sceneFbo.a();
            backgroundSprite.a(sceneFbo);
            for (int i = 1; i < grassSprites.length; ++i) {
                grassSprites[i].a(sceneFbo);
            }
            puddleSprite.a(sceneFbo);
            for (PageFlipAction f : flips) {
                f.update();
            }
            sceneFbo.c();

            paperFbo.a();
            switch (step) {
                case REVIVE:
                    frameSprite.a(paperFbo);
                    // Over 2 s, mixTexColor rises from 0 toward 1.
                    float f = elapsed / 2f;
                    if (f < 1f) {
                        paperShader.a("mixTexColor", f);
                        elapsed += Gdx.b.c();
                    } else {
                        step = PaperizeStep.ANIMATE;
                    }
                    break;
                case ANIMATE:
                    float remain = time % animateAnimation.a();
                    float alpha = (animateAnimation.a() - remain < 0.3f) ?
                            (animateAnimation.a() - remain) / 0.3f * 0.3f + 0.7f : 1f;

                    // Switches once the last frame begins: 5 frames of 1.7 s each, minus 1.7 s,
                    // gives 6.8 s. Elapsed resets so the fade-out starts from 0.
                    if (time >= animateAnimation.b() - animateAnimation.a()) {
                        step = PaperizeStep.PAPERIZE;
                        elapsed = 0f;
                    }

                    TextureRegion frame = animateAnimation.a(time);
                    frameSprite.e(alpha);
                    frameSprite.a(frame);
                    frameSprite.a(paperFbo);
                    time += Gdx.b.c();
                    break;
                case PAPERIZE:
                    frameSprite.a(paperFbo);
                    f = elapsed / 2f;
                    if (f < 1f) {
                        // The reverse of REVIVE: over 2 s, mixTexColor falls from 1 toward 0, then
                        // the page finishes.
                        paperShader.a("mixTexColor", 1f - f);
                        elapsed += Gdx.b.c();
                    } else {
                        finish();
                    }
                    break;
            }
            paperFbo.c();

            sceneFbo.a();
            grassSprites[0].a(sceneFbo);
            dirtSprite.a(sceneFbo);
            sceneFbo.c();
        }
    };

    private final Page glowPage = new Page() {

        private float elapsed;
        private Color tint = new Color();

        // Every scene sprite goes through here so it takes the current sunrise tint.
        private void drawSprite(SpriteBatch fbo, Sprite sprite) {
            sprite.a(tint);
            sprite.a(fbo);
        }

        @Override
        final void onShow() {
            elapsed = 0;
            tint.a(0.3f, 0.3f, 0.75f, 1f);
        }

        @Override
        final void onHide() {
            glowFbo.a();
            skySprite.a(glowFbo);
            // The sunrise lasts 8 s. Example: at 4 s, time2 is 0.5 and the tint is (0.65, 0.65,
            // 0.875). After 8 s the tint stays white and the glow radius stays at 2.
            float time2 = elapsed / 8f;
            float glowRadius;
            if (time2 < 1f) {
                float sunX = Interpolation.v.a(sunX(), sunSprite.h() * 0.7f, time2);
                float sunY = Interpolation.a.a(sunY(), height - sunSprite.i() * 1.5f, time2);
                glowRadius = Interpolation.a.a(0.3f, 2f, time2);
                tint.a(0.3f + time2 * 0.7f,
                        0.3f + time2 * 0.7f,
                        0.75f + time2 * 0.25f, 1f);
                sunSprite.b(sunX, sunY);
            } else {
                glowRadius = 2f;
                tint.a(1f, 1f, 1f, 1f);
            }

            glowShader.a("resolution", width, height);
            glowShader.a("glowCoord", (sunSprite.f() + sunSprite.h() / 2) / width, (sunSprite.g() + sunSprite.i() / 2) / height);
            glowShader.a("glowRadius", glowRadius);
            elapsed += Gdx.b.c();
            sunSprite.a(glowFbo);
            glowFbo.c();

            sceneFbo.a();
            drawSprite(sceneFbo, backgroundSprite);
            for (int i = 1; i < grassSprites.length; ++i) {
                drawSprite(sceneFbo, grassSprites[i]);
            }
            drawSprite(sceneFbo, puddleSprite);

            // The page finishes only when every flip reports finished. Every flip is still updated
            // each frame.
            boolean finished = true;
            for (PageFlipAction f : flips) {
                f.setColor(tint);
                f.update();
                finished = f.isFinished() && finished;
            }
            sceneFbo.c();

            if (finished) {
                finish();
            }

            paperFbo.a();
            drawSprite(paperFbo, frameSprite);
            paperFbo.c();

            sceneFbo.a();
            drawSprite(sceneFbo, grassSprites[0]);
            dirtSprite.a(sceneFbo);
            sceneFbo.c();
        }
    };

    /**
     * Frees the atlas, the three batches and both shaders.
     */
    @Override
    public final void dispose() {
        super.dispose();
        atlas.b();
        skySprite.m().b();
        skyPixmap.b();
        sceneFbo.b();
        glowFbo.b();
        paperFbo.b();
        paperShader.b();
        glowShader.b();
    }
}
