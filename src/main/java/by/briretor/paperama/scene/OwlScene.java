/*
 * Builds the owl intro scene. create() loads atlases, sounds, music, the paper shader, the star
 * field and the moon, then shows one of three pages chosen by the start flag. The pages hold no
 * graphics of their own: on each render they read and change this object's package-private
 * sprites, batches, animations and stage, and they call finish() when their sequence ends.
 * perchY(), moonX() and moonY() derive positions from width, height and scale, and both the scene
 * and the pages use them, so the owl and the moon land in the same spots. dispose() releases what
 * create() allocated.
 */
package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.Random;

public final class OwlScene extends IntroScreen {
    /**
     * Start flags passed to the constructor; create() maps each one to its page, and any other
     * value sets no page.
     */
    final static int FLAG_START_MOON  = 0;
    final static int FLAG_START_PAPER = 1;
    final static int FLAG_START_FLY   = 2;

    final Random random = new Random();

    private final int variant;

    /**
     * Built during field initialisation; the page constructors shown only store this, and the
     * pages read scene fields only in onShow() and render(), which need create() to have filled
     * them.
     */
    private final Page flightPhase   = new FlyPage(this);
    private final Page paperizePhase = new PaperizePage(this);
    private final Page moonPhase     = new MoonPage(this);

    private TextureAtlas owlAtlas;
    private TextureAtlas foxAtlas;

    Sprite foxDirt;

    Sprite owlFrame;
    Sprite owlMountains;
    Sprite owlTree;

    Image moon;

    ShapeRenderer shapeRenderer;
    Color topColor, bottomColor;

    SpriteBatch shaderBatch;
    Animation animateAnimation, flyAnimation, standAnimation;

    ShaderProgram paperShader;

    SpriteBatch sceneBatch;

    Stage stage;
    Group starGroup;

    /**
     * Stays null when the sound volume is 0 at create(); FlyPage and dispose() check for that.
     */
    Sound[] rustleSounds;

    public OwlScene(DualLabel game, int startFlag) {
        super(game);
        this.variant = startFlag;
    }

    private Sprite loadSprite(String name) {
        return loadRegion(owlAtlas, name, true);
    }

    /**
     * The owl's resting y: 21% of the tree's height, which create() sets to the screen height,
     * e.g. 0.21 × 720 ≈ 151.
     */
    final float perchY() {
        return owlTree.getHeight() * 0.21f;
    }

    /**
     * Centres the moon's scaled width on 37% of the screen width, e.g. width 1280 and a moon 200
     * wide at scale 1: 473.6 − 100 = 373.6.
     */
    final float moonX() {
        return width * 0.37f - moon.getWidth() / 2 * moon.getScaleX();
    }

    /**
     * An Image scales from its bottom-left origin, so this puts the moon's scaled top edge on the
     * top of the screen.
     */
    final float moonY() {
        return height - moon.getHeight() * moon.getScaleY();
    }

    @Override
    public final void create() {
        super.create();

        if (game.getSoundVolume() > 0) {
            rustleSounds = new Sound[4];
            rustleSounds[0] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_01.mp3"));
            rustleSounds[1] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_02.mp3"));
            rustleSounds[2] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_03.mp3"));
            rustleSounds[3] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_04.mp3"));
        }

        playMusic("sound/movie_02.mp3");

        owlAtlas = new TextureAtlas("data/owl_illustration.pack");
        foxAtlas = new TextureAtlas("data/fox_illustration.pack");

        foxDirt = loadRegion(foxAtlas, "fox_dirt", false);
        foxDirt.setSize(width, height);

        shapeRenderer = new ShapeRenderer();

        topColor    = Color.valueOf("13244a");
        bottomColor = Color.valueOf("090909");

        owlMountains = loadSprite("owl_mountains");
        owlMountains.setPosition(0, 0);

        owlTree = loadSprite("owl_tree");
        // The tree keeps its atlas width but is stretched to the full screen height.
        owlTree.setSize(owlTree.getWidth(), height);
        owlTree.setPosition(0, 0);

        owlFrame = loadRegion(owlAtlas, "owl_frame", 1, true);
        // 14% across the tree, at perch height.
        owlFrame.setPosition(owlTree.getWidth() * 0.14f, perchY());

        // Indexed regions 1 to 7 of owl_frame, shared by the three animations below.
        final TextureAtlas.AtlasRegion firstFrame = owlAtlas.findRegion("owl_frame", 1);
        final TextureAtlas.AtlasRegion secondFrame = owlAtlas.findRegion("owl_frame", 2);
        final TextureAtlas.AtlasRegion thirdFrame = owlAtlas.findRegion("owl_frame", 3);
        final TextureAtlas.AtlasRegion fourthFrame = owlAtlas.findRegion("owl_frame", 4);
        final TextureAtlas.AtlasRegion fifthFrame = owlAtlas.findRegion("owl_frame", 5);
        final TextureAtlas.AtlasRegion sixthFrame = owlAtlas.findRegion("owl_frame", 6);
        final TextureAtlas.AtlasRegion seventhFrame = owlAtlas.findRegion("owl_frame", 7);

        // Every frame of all three animations lasts 1.5 s.
        final float frameDuration = 1.5f;

        // Six frames, 9 s; PaperizePage leaves it at 7.5 s.
        animateAnimation = new Animation(frameDuration,
              firstFrame,
              secondFrame,
              thirdFrame,
              fourthFrame,
              thirdFrame,
              firstFrame);

        // Loops, so FlyPage can keep sampling it for the whole climb.
        flyAnimation = new Animation(frameDuration,
              seventhFrame,
              sixthFrame);
        flyAnimation.setPlayMode(Animation.PlayMode.LOOP);

        // Five frames, 7.5 s, ending on the fifth region held twice; FlyPage leaves it at 6 s.
        standAnimation = new Animation(frameDuration,
              firstFrame,
              thirdFrame,
              fourthFrame,
              fifthFrame,
              fifthFrame);


        // -----------------paper shader-----------
        final String vertexShader = Gdx.files.internal("data/shader.vert").readString();
        final String paperShader = Gdx.files.internal("data/owl_paper_shader.frag").readString();
        this.paperShader = new ShaderProgram(vertexShader, paperShader);

        // A non-empty compile log is printed, and creation carries on either way.
        if (this.paperShader.getLog().length() != 0)
            System.out.println(this.paperShader.getLog());

        shaderBatch = new SpriteBatch();
        // The owl is the only sprite drawn through this batch, so the pages' mixTexColor uniform
        // affects the owl alone.
        shaderBatch.setShader(this.paperShader);
        // ----------------------------------------


        // -------------moon and stars----------
        sceneBatch = new SpriteBatch();
        final Sprite starSprite = loadSprite("owl_star");

        stage = new Stage();

        starGroup = new Group();
        // Pivot for MoonPage's rotation: 70% across the bottom edge.
        starGroup.setOrigin(width * 0.7f, 0);

            // ----------------Fill nova with stars------------//

            final int numSegments = 8;
            final int numStarInLine = 16;
            // The offsets are ints, so each += of a float step truncates.
            int offsetX = 0, offsetY = height;

            final float jitterX = width / numSegments;
            final float jitterY = -height / numSegments;

            for (int i = 0; i < numSegments; i++) {
                for (int j = 0; j < numStarInLine; j++) {

                    Image star = new Image(starSprite);
                    // Jitters x by up to ±jitterX/3 and y by up to ±|jitterY|/4 around the grid
                    // point, e.g. about ±53 for a 160 step.
                    star.setPosition(offsetX + (float) Math.random() * jitterX / 1.5f - jitterX / 3,
                          offsetY + (float) Math.random() * jitterY / 2 - jitterY / 4);

                    star.setRotation((float) Math.random() * 180);
                    float randomDeterminer;

                    // 70% of the stars get a random scale in [0, scale) and the rest get full
                    // scale. The 0.15 floor is then applied, and the same value sets the alpha, so
                    // small stars are also faint.
                    if (Math.random() < 0.7) {
                        randomDeterminer = (float) Math.random() * scale;
                    } else {
                        randomDeterminer = scale;
                    }

                    if (randomDeterminer < 0.15f) {
                        randomDeterminer = 0.15f;
                    }

                    star.setScale(randomDeterminer);
                    star.setColor(1f, 1f, 1f, randomDeterminer);
                    starGroup.addActor(star);

                    offsetX += jitterX;
                }

                // Rows stop once the next row's y would fall below 80% of the mountains' height,
                // e.g. height 720 steps 720, 630, 540 ….
                offsetY += jitterY;
                if (offsetY < owlMountains.getHeight() * 0.8f) {
                    break; //stop drawing stars at the bottom somewhere
                }

                offsetX = 0;
            }


        stage.addActor(starGroup);

        final Sprite moonSprite = loadSprite("owl_moon");
        moon = new Image(moonSprite);
        // The scale must be set before moonX() and moonY(), which read it.
        moon.setScale(scale);
        moon.setPosition(moonX(), moonY());

        stage.addActor(moon);
        // -----------------------------------------

        switch (variant) {
            case FLAG_START_MOON:
                setPage(moonPhase);
                break;
            case FLAG_START_PAPER:
                setPage(paperizePhase);
                break;
            case FLAG_START_FLY:
                setPage(flightPhase);
                break;
        }
    }

    @Override
    public final void dispose() {
        super.dispose();

        owlAtlas.dispose();
        foxAtlas.dispose();

        shaderBatch.dispose();
        sceneBatch.dispose();

        paperShader.dispose();
        shapeRenderer.dispose();
        stage.dispose();

        if (rustleSounds != null) {
            for (Sound sound : rustleSounds)
                sound.dispose();
        }
    }

    /**
     * Listed in the order PaperizePage passes through them.
     */
    enum PaperizeStep {
        REVIVE, ANIMATE, PAPERIZE
    }

    enum FlyStep {
        REVIVE, STANDUP, FLY
    }
}
