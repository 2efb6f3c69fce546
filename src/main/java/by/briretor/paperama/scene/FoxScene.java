package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import by.briretor.paperama.DebugLog;
import by.briretor.paperama.animation.PageFlipAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Intro scene of a fox in a forest. The constructor's variant picks the opening page: 0 idle until
 * the clouds finish, 1 paperize, 2 run. Any other value sets no page.
 */
public final class FoxScene extends IntroScreen {
    enum RunPhase {
        REVIVE,
        STANDUP,
        RUN
    }

    enum PaperPhase {
        REVIVE,
        ANIMATE,
        PAPERIZE
    }

    private com.badlogic.gdx.graphics.g2d.TextureAtlas atlas;
    com.badlogic.gdx.graphics.g2d.Sprite dirtLayer;
    com.badlogic.gdx.graphics.g2d.Sprite backgroundLayer;
    com.badlogic.gdx.graphics.g2d.Sprite treeLayer;
    com.badlogic.gdx.graphics.g2d.Sprite farTreesLayer;
    com.badlogic.gdx.graphics.g2d.Sprite foxLayer;

    com.badlogic.gdx.graphics.g2d.SpriteBatch batch3;
    com.badlogic.gdx.graphics.g2d.SpriteBatch shaderBatch;

    com.badlogic.gdx.graphics.glutils.ShaderProgram shader;

    com.badlogic.gdx.graphics.g2d.Animation animateAnimation;
    com.badlogic.gdx.graphics.g2d.Animation standAnimation;
    com.badlogic.gdx.graphics.g2d.Animation runAnimation;

    List<PageFlipAction> clouds = new ArrayList<>();

    /**
     * Each time a tree sway sequence completes, this listener builds a new one with a fresh
     * duration of 1.5 to 2 seconds. That keeps the motion from repeating exactly, and both layers
     * shift by a fixed fraction of the tree layer's and far trees layer's own sizes.
     */
    private final a.a.f tweenListener = new a.a.f() {
        @Override
        public final void a(int type) {
            float dt = 1.5f + com.badlogic.gdx.math.MathUtils.a() * 0.5f;
            float dy = -0.02f * treeLayer.i();
            float dy2 = -0.03f * farTreesLayer.i();
            a.a.c_2 seq = a.a.c_2.p();
            // Only this tween reports back to the listener, so one new sequence is started per
            // cycle rather than two.
            seq.a((a.a.d) a.a.d.a(treeLayer, 1, dt).a(dy, dy).a(a.a.a.k.c).a(1).a(this));
            // The far trees start a third of the duration later, so the two layers sway out of
            // phase.
            seq.a((a.a.d) a.a.d.a(farTreesLayer, 1, dt).a(dy2, dy2).a(a.a.a.k.c).a(dt / 3f).a(1));
            tweens.a(seq);
        }
    };

    private final int variant;

    public FoxScene(DualLabel game, int variant) {
        super(game);
        this.variant = variant;
    }

    private final Page runState = new RunState(this);  //Run

    private final Page paperizeState = new PaperizeState(this);  //Paperize

    private final Page idleState = new IdleState(this);  //Idle

    private com.badlogic.gdx.graphics.g2d.Sprite loadTexture(String name, int index) {
        return this.loadRegion(atlas, name, index, true);
    }

    private com.badlogic.gdx.graphics.g2d.Sprite loadTexture(String name, boolean small) {
        return this.loadRegion(atlas, name, small);
    }

    /**
     * Gives the x at which the fox's right edge meets the screen's right edge. For example, a
     * width of 1020 and a fox 300 wide gives 720.
     */
    final float isIntroDone() {
        return this.width - this.foxLayer.h();
    }

    /**
     * Places the eight clouds from fixed fractions of the screen. Each y is measured down from the
     * top, so dy .074 on a height of 600 gives y 555.6. The two arrays hold eight entries, so
     * adding a ninth cloud would overrun them.
     */
    final void startFadeIn() {
        float[] dx = {.026f, .058f, .18f, .21f, .39f, .544f, .734f, .888f};
        float[] dy = {.074f, .281f, .101f, .31f, .212f, .243f, .125f, .165f};
        int i = 0;
        for (PageFlipAction pa : clouds) {
            pa.setStartAngle(dx[i] * this.width);
            pa.applyRotation(this.height - dy[i] * this.height);
            i++;
        }
    }

    @Override
    public final void create() {
        super.create();
        this.playMusic("sound/movie_02.mp3");

        // The atlas must load before any region lookup below, and it is disposed in b().
        this.atlas = new com.badlogic.gdx.graphics.g2d.TextureAtlas("data/fox_illustration.pack");

        dirtLayer = loadTexture("fox_dirt", false);
        dirtLayer.a(this.width, this.height);

        backgroundLayer = loadTexture("fox_background", false);
        backgroundLayer.a(this.width, this.height);

        treeLayer = loadTexture("fox_tree", true);
        farTreesLayer = loadTexture("fox_far_trees", true);
        // The far trees are raised by 30% of the screen height so they show above the near trees.
        farTreesLayer.b(0, 0.3f * this.height);

        // Starts the first sway, and the listener keeps it going from then on.
        a.a.d t1 = a.a.d.b(tweenListener);
        tweens.a(t1);

        foxLayer = loadTexture("fox_frame", 1);
        // The fox sits at the right edge, raised by 10% of the tree layer's size.
        foxLayer.b(isIntroDone(), treeLayer.i() * 0.1f);

        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tp1 = atlas.findRegion("fox_frame", 1);
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tp2 = atlas.findRegion("fox_frame", 2);
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tp3 = atlas.findRegion("fox_frame", 3);
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tp4 = atlas.findRegion("fox_frame", 4);
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tp5 = atlas.findRegion("fox_frame", 5);
        com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion tp6 = atlas.findRegion("fox_frame", 6);

        // The animation ends on frame 1 so that it returns to the pose it started from. At 1.5 s
        // per frame its total length is 7.5 s.
        animateAnimation = new com.badlogic.gdx.graphics.g2d.Animation(1.5f, tp1, tp2, tp3, tp4, tp1);
        standAnimation = new com.badlogic.gdx.graphics.g2d.Animation(1f, tp1, tp3, tp4, tp3, tp4);

        runAnimation = new com.badlogic.gdx.graphics.g2d.Animation(1f, tp5, tp6);
        runAnimation.setPlayMode(com.badlogic.gdx.graphics.g2d.Animation.PlayMode.LOOP);

        String vertexShader = Gdx.files.b("data/shader.vert").l();
        String fragmentShader = Gdx.files.b("data/fox_paper_shader.frag").l();

        shader = new com.badlogic.gdx.graphics.glutils.ShaderProgram(vertexShader, fragmentShader);
        // The shader log is printed only when it is not empty, so compile problems still show up.
        if (shader.a().length() != 0) DebugLog.print(shader.a());

        shaderBatch = new com.badlogic.gdx.graphics.g2d.SpriteBatch();
        shaderBatch.setShader(shader);

        batch3 = new com.badlogic.gdx.graphics.g2d.SpriteBatch();

        com.badlogic.gdx.graphics.g2d.Sprite cloud2 = this.loadTexture("fox_cloud", 2);
        com.badlogic.gdx.graphics.g2d.Sprite cloud1 = this.loadTexture("fox_cloud", 1);

        // The first five clouds are built with true and the last three with false.
        clouds.add(new PageFlipAction(batch3, cloud2, this.width, true, 7f));
        clouds.add(new PageFlipAction(batch3, cloud2, this.width, true, 7f));
        clouds.add(new PageFlipAction(batch3, cloud1, this.width, true, 7f));
        clouds.add(new PageFlipAction(batch3, cloud1, this.width, true, 7f));
        clouds.add(new PageFlipAction(batch3, cloud2, this.width, true, 7f));

        clouds.add(new PageFlipAction(batch3, cloud1, this.width, false, 7f));
        clouds.add(new PageFlipAction(batch3, cloud2, this.width, false, 7f));
        clouds.add(new PageFlipAction(batch3, cloud1, this.width, false, 7f));

        // Must run after all eight clouds are added, because it indexes them in list order.
        startFadeIn();

        switch (variant) {
            case 0: this.setPage(idleState); break;
            case 1: this.setPage(paperizeState); break;
            case 2: this.setPage(runState); break;
            default: break;
        }

    }

    @Override
    public final void dispose() {
        super.dispose();
        // Frees the atlas, both batches and the shader that were made in create().
        atlas.b();
        shaderBatch.b();
        batch3.b();
        shader.b();
    }


}
