/*
 * Builds a layered forest scene with a fox and hands its per-frame drawing to one of three pages,
 * picked by the variant number. create() loads an atlas, cuts the layer sprites and three fox
 * animations from it, compiles a shader into a second batch and queues eight cloud actions. The
 * pages then read these package-visible fields directly. A tween callback that queues itself again
 * keeps the two tree layers tweening, and dispose() frees what create() made.
 */
package by.briretor.paperama.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.MathUtils;

import by.briretor.paperama.DebugLog;
import by.briretor.paperama.animation.PageFlipAction;

import java.util.ArrayList;
import java.util.List;

public final class FoxScene extends IntroScreen {
    /**
     * Sub-steps of RunState, in the order it moves through them.
     */
    enum RunPhase {
        REVIVE,
        STANDUP,
        RUN
    }

    /**
     * Sub-steps of PaperizeState, in the order it moves through them.
     */
    enum PaperPhase {
        REVIVE,
        ANIMATE,
        PAPERIZE
    }

    private TextureAtlas atlas;
    /**
     * All set in create() and null before it, so no page may render until create() has run.
     */
    Sprite dirtLayer;
    Sprite backgroundLayer;
    Sprite treeLayer;
    Sprite farTreesLayer;
    Sprite foxLayer;

    /**
     * sceneBatch draws the plain layers and clouds. shaderBatch draws only the fox through shader,
     * whose mixTexColor uniform the pages ramp.
     */
    SpriteBatch sceneBatch;
    SpriteBatch shaderBatch;

    ShaderProgram shader;

    /**
     * Frame sequences cut from the fox_frame regions in create(). RunState plays stand and run,
     * and PaperizeState plays animate.
     */
    Animation animateAnimation;
    Animation standAnimation;
    Animation runAnimation;

    /**
     * Eight cloud actions, all drawing with sceneBatch; placeClouds matches them by index to its
     * offset tables.
     */
    List<PageFlipAction> clouds = new ArrayList<>();

    /**
     * Each call queues one cycle that tweens both tree layers, with tween type 1, toward targets
     * of -2% and -3% of their own heights and back once. Its duration dt is random from 1.5 to 2
     * s, and the far trees start dt/3 late; for dt 1.8 that is 0.6 s. The near-tree tween carries
     * this same callback, so each cycle that completes queues the next one.
     */
    private final TweenCallback tweenListener = new TweenCallback() {
        @Override
        public final void onEvent(int type, BaseTween<?> source) {
            float dt = 1.5f + MathUtils.random() * 0.5f;
            float dy = -0.02f * treeLayer.getHeight();
            float dy2 = -0.03f * farTreesLayer.getHeight();
            Timeline seq = Timeline.createParallel();
            seq.push(Tween.to(treeLayer, 1, dt).target(dy, dy).ease(Sine.INOUT).repeatYoyo(1, 0)
                    .setCallback(this));
            seq.push(Tween.to(farTreesLayer, 1, dt).target(dy2, dy2).ease(Sine.INOUT).delay(dt / 3f)
                    .repeatYoyo(1, 0));
            tweens.add(seq);
        }
    };

    /**
     * Picks the starting page in create(): 0 is idle, 1 is paperize and 2 is run. Any other value
     * sets no page.
     */
    private final int variant;

    public FoxScene(DualLabel game, int variant) {
        super(game);
        this.variant = variant;
    }

    /**
     * The pages are built while this object is constructed, before create(). Their constructors
     * only store the scene and touch no sprite.
     */
    private final Page runState = new RunState(this);  //Run

    private final Page paperizeState = new PaperizeState(this);  //Paperize

    private final Page idleState = new IdleState(this);  //Idle

    /**
     * Always scales by the scene's scale factor; used for the indexed fox and cloud frames.
     */
    private Sprite loadSprite(String name, int index) {
        return this.loadRegion(atlas, name, index, true);
    }

    /**
     * Scales only when small is true. The dirt and background pass false and are then stretched to
     * the screen.
     */
    private Sprite loadSprite(String name, boolean small) {
        return this.loadRegion(atlas, name, small);
    }

    /**
     * X that puts the fox's right edge on the screen's right edge; for a width of 1020 and a fox
     * width of 200 it gives 820.
     */
    final float foxStartX() {
        return this.width - this.foxLayer.getWidth();
    }

    /**
     * Pairs each cloud with fraction tables: x is a share of the width, and y is a share of the
     * height measured down from the top. On a 1020x600 screen the first cloud targets x 26.52 and
     * y 555.6. clouds must hold no more than eight entries, or dx[i] runs past the arrays.
     */
    final void placeClouds() {
        float[] dx = {.026f, .058f, .18f, .21f, .39f, .544f, .734f, .888f};
        float[] dy = {.074f, .281f, .101f, .31f, .212f, .243f, .125f, .165f};
        int i = 0;
        for (PageFlipAction pa : clouds) {
            pa.setTargetX(dx[i] * this.width);
            pa.setTargetY(this.height - dy[i] * this.height);
            i++;
        }
    }

    @Override
    public final void create() {
        // Must come first, because it sets width, height and scale, which every scaled sprite
        // below depends on.
        super.create();
        this.playMusic("sound/movie_02.mp3");

        // The atlas must load before any region lookup below, and it is disposed in dispose().
        this.atlas = new TextureAtlas("data/fox_illustration.pack");

        dirtLayer = loadSprite("fox_dirt", false);
        dirtLayer.setSize(this.width, this.height);

        backgroundLayer = loadSprite("fox_background", false);
        backgroundLayer.setSize(this.width, this.height);

        // The tree layers keep their scaled atlas size; only the far trees are lifted to 30% of
        // the screen height.
        treeLayer = loadSprite("fox_tree", true);
        farTreesLayer = loadSprite("fox_far_trees", true);
        farTreesLayer.setPosition(0, 0.3f * this.height);

        // Starts the tween loop only after both tree sprites exist, since the callback reads their
        // heights.
        tweens.add(Tween.call(tweenListener));

        // Frame 1 is the fox's resting pose. The pages later swap this sprite's region for
        // animation frames.
        foxLayer = loadSprite("fox_frame", 1);
        foxLayer.setPosition(foxStartX(), treeLayer.getHeight() * 0.1f);

        TextureAtlas.AtlasRegion tp1 = atlas.findRegion("fox_frame", 1);
        TextureAtlas.AtlasRegion tp2 = atlas.findRegion("fox_frame", 2);
        TextureAtlas.AtlasRegion tp3 = atlas.findRegion("fox_frame", 3);
        TextureAtlas.AtlasRegion tp4 = atlas.findRegion("fox_frame", 4);
        TextureAtlas.AtlasRegion tp5 = atlas.findRegion("fox_frame", 5);
        TextureAtlas.AtlasRegion tp6 = atlas.findRegion("fox_frame", 6);

        // Animate is five 1.5 s frames (7.5 s) that end back on frame 1. Stand is five 1 s frames,
        // and run loops frames 5 and 6 at 1 s each.
        animateAnimation = new Animation(1.5f, tp1, tp2, tp3, tp4, tp1);
        standAnimation = new Animation(1f, tp1, tp3, tp4, tp3, tp4);

        runAnimation = new Animation(1f, tp5, tp6);
        runAnimation.setPlayMode(Animation.PlayMode.LOOP);

        String vertexShader = Gdx.files.internal("data/shader.vert").readString();
        String fragmentShader = Gdx.files.internal("data/fox_paper_shader.frag").readString();

        shader = new ShaderProgram(vertexShader, fragmentShader);
        // A non-empty compile log is printed through DebugLog.
        if (shader.getLog().length() != 0) DebugLog.print(shader.getLog());

        shaderBatch = new SpriteBatch();
        shaderBatch.setShader(shader);

        sceneBatch = new SpriteBatch();

        // Each of these two sprite objects is shared by several cloud actions.
        Sprite cloud2 = this.loadSprite("fox_cloud", 2);
        Sprite cloud1 = this.loadSprite("fox_cloud", 1);

        clouds.add(new PageFlipAction(sceneBatch, cloud2, this.width, true, 7f));
        clouds.add(new PageFlipAction(sceneBatch, cloud2, this.width, true, 7f));
        clouds.add(new PageFlipAction(sceneBatch, cloud1, this.width, true, 7f));
        clouds.add(new PageFlipAction(sceneBatch, cloud1, this.width, true, 7f));
        clouds.add(new PageFlipAction(sceneBatch, cloud2, this.width, true, 7f));

        clouds.add(new PageFlipAction(sceneBatch, cloud1, this.width, false, 7f));
        clouds.add(new PageFlipAction(sceneBatch, cloud2, this.width, false, 7f));
        clouds.add(new PageFlipAction(sceneBatch, cloud1, this.width, false, 7f));

        // Must follow the adds above, since it positions only the entries the list holds.
        placeClouds();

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
        atlas.dispose();
        shaderBatch.dispose();
        sceneBatch.dispose();
        shader.dispose();
    }


}
