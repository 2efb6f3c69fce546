package by.briretor.paperama.scene;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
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

import java.util.Random;

public final class BirdsScreen extends IntroScreen {

	/**
	 * Stage belongs to the fly-then-paperize page and Phase to the revive-then-fly page.
	 */
	enum Stage {
		REVIVING, FLYING, PAPERIZING
	}

	enum Phase {
		REVIVING, FLYING
	}

	private final int variant;

	private TextureAtlas atlas;

	Sound[] rustleSounds;

	Pixmap skyPixmap;
	Sprite skySprite, groundSprite, sunSprite, mountainsSprite, forestLeftFar, forestRightFar,
			forestLeftNear, forestRightNear, dirtSprite, treeSprite, birdSprite;
	TextureRegion frameRegion;
	SpriteBatch batch2;
	Animation flyingAnimation, paperAnimation;

	ShaderProgram glowShader, paperShader, paperFadeShader;
	float glowRadius;
	SpriteBatch glowBatch, paperBatch, paperFadeBatch;
	Color tint = new Color();

	Vector2 startPosition = new Vector2(), targetPosition = new Vector2();

	final Random random = new Random();

	private final a.a.f tweenListener = new a.a.f() {
		@Override
		public void a(int type) {
			// The new tween is given tweenListener again, so the near-forest sway keeps
			// rescheduling itself on completion.
			final float duration2 = 1.5f + MathUtils.a() * 0.5f;
			final float mod0 = -0.03f * forestLeftNear.i(), mod1 = -0.02f * forestRightNear.i();
			final a.a.c_2 fg0 = a.a.c_2.p().a(a.a.d.a(forestLeftNear, 1, duration2).a(mod0, mod0).a(a.a.a.k.c).a(1).a(tweenListener))
					.a(a.a.d.a(forestRightNear, 1, duration2).a(mod1, mod1).a(a.a.a.k.c).a(duration2 / 3.0f).a(1));
			tweens.a(fg0);
		}
	};
	private final Page reviveFlyState = new Page() {
		// Float.MIN_VALUE is the smallest positive float, not a negative one; here it marks "glide
		// not started", which flightTime cannot equal once it is at least 1.5.
		float flyStartTime = Float.MIN_VALUE, reviveTime = 0, flightTime = 0;
		private Phase phase;
		int flapIndex = -1, glideIndex = -1;
		private boolean flapSoundPending, glideSoundPending;
		Vector2 glidePivot = new Vector2();

		// fades the bird out over the last 0.3 s of each cycle and plays a pending rustle
		private float updateAlpha(final float time) {
			// The fade covers the last 0.3 s of each animation cycle. If 0.15 s of the cycle is
			// left, alpha is 0.15 / 0.3 = 0.5. A pending rustle plays once inside that window.
			final float cycleTime = time % paperAnimation.a();
			float alpha;
			if ((paperAnimation.a() - cycleTime ) < 0.3f) {
				alpha = (paperAnimation.a() - cycleTime) / 0.3f;
				if (flapSoundPending) {
					if (rustleSounds != null)
						rustleSounds[random.nextInt(rustleSounds.length)].a(game.getSoundVolume());
					flapSoundPending = false;
				}
				if (glideSoundPending) {
					if (rustleSounds != null)
						rustleSounds[random.nextInt(rustleSounds.length)].a(game.getSoundVolume());
					glideSoundPending = false;
				}
			} else
				alpha = 1;
			birdSprite.e(alpha);
			return alpha;
		}
		@Override
		void onShow() {
			// onShow resets all per-run state, so showing the page again replays it from the
			// start.
			sunSprite.b(sunX() - sunSprite.h() / 2, height - sunSprite.i() * 1.1f);
			phase = Phase.REVIVING;
			reviveTime = 0;
			targetPosition.d = treeSprite.h() * 0.26f;
			targetPosition.e = Math.min(treeSprite.i() * 0.82f, height - birdSprite.i());
			flapIndex = -1;
			glideIndex = -1;
			flyStartTime = Float.MIN_VALUE;
		}
		@Override
		void onHide() {
			// These defaults are used as they stand by the frame that ends the revive.
			float glowAttr = 1;
			float paperAmount = 1;

			glowBatch.a();
			glowShader.a("resolution", width, height);
			glowShader.a("glowCoord", (sunSprite.f() + sunSprite.h() / 2) / width, (sunSprite.g() + sunSprite.i() / 2)
					/ height);
			glowShader.a("glowRadius", 2.0f);
			skySprite.a(glowBatch);
			sunSprite.a(glowBatch);
			glowBatch.c();

			batch2.a();
			mountainsSprite.a(batch2);
			groundSprite.a(batch2);
			forestRightFar.a(batch2);
			forestLeftFar.a(batch2);
			forestRightNear.a(batch2);
			forestLeftNear.a(batch2);
			dirtSprite.a(batch2);
			treeSprite.a(batch2);
			batch2.c();

			switch (phase) {
			case FLYING: {
				paperBatch.a();

				updateAlpha(flightTime);

				// The index changes once per full animation cycle, so the bird's position is
				// recomputed only then. It moves in steps, one per cycle, not smoothly.
				final int newFrameIndex = (int) (flightTime / paperAnimation.a());
				if (newFrameIndex != flapIndex) {
					// The flap path runs over 5 s of flightTime. Past that, the bird is parked at
					// (width, height).
					final float flapT = (flightTime / 5.0f);
					if (flapT < 1.0f) {
						flapIndex = newFrameIndex;
						startPosition.d = Interpolation.a.a(isIntroDone(), width, flapT);
						startPosition.e = Interpolation.f.a(startFadeIn(), height - birdSprite.i(), flapT);
						flapSoundPending = true;
					} else {
						startPosition.d = width;
						startPosition.e = height;
					}
				}
				birdSprite.b(startPosition.d, startPosition.e);
				birdSprite.a((TextureRegion) paperAnimation.a(flightTime));
				birdSprite.a(paperBatch);
				// For the first 1.5 s, the second bird stays still on the resting frame at the
				// target. After that it starts its own glide clock.
				if (flightTime < 1.5f) {
					birdSprite.e(1);
					birdSprite.b(targetPosition.d, targetPosition.e);
					birdSprite.a((TextureRegion) frameRegion);
					birdSprite.a(paperBatch);
				} else {
					if (flyStartTime == Float.MIN_VALUE)
						flyStartTime = flightTime;
					final float glideTime = flightTime - flyStartTime;

					updateAlpha(glideTime);

					final int newGlideFrameIndex = (int) (glideTime / paperAnimation.a());

					if (newGlideFrameIndex != glideIndex) {
						if (glideTime < 4.0f) {
							final float glideT = glideTime / 4.0f;
							glideIndex = newGlideFrameIndex;

							targetPosition.d = Interpolation.a.a(treeSprite.h() * 0.26f, treeSprite.h() * 0.26f + birdSprite.i(),
									glideT);
							// The interpolation runs between values shifted up by birdSprite.i(),
							// and the shift is then taken back off. Only the curve is affected,
							// not the end points.
							targetPosition.e = Interpolation.c.a(Math.min(treeSprite.i() * 0.82f, height - birdSprite.i())
									+ birdSprite.i(), height - birdSprite.i(),
									glideT)
									- birdSprite.i();
							glidePivot.d = targetPosition.d;
							glidePivot.e = targetPosition.e;
							glideSoundPending = true;

						} else if (glideTime < 7.0f) {
							// The offset of one animation cycle means the first fall step already
							// moves away from glidePivot. At glideTime 4, fallT equals a() / 4,
							// not 0.
							final float fallT = (glideTime - 4.0f + paperAnimation.a()) / 4.0f;
							glideIndex = newGlideFrameIndex;
							targetPosition.d = Interpolation.a.a(glidePivot.d, width, fallT);
							targetPosition.e = Interpolation.f.a(glidePivot.e, height - birdSprite.i(), fallT);
							glideSoundPending = true;
						} else {
							targetPosition.d = width;
							targetPosition.e = height;
							finish();
						}
					}
					birdSprite.b(targetPosition.d, targetPosition.e);
					birdSprite.a((TextureRegion) paperAnimation.a(glideTime));
					birdSprite.a(paperBatch);
				}
				paperBatch.c();
				flightTime += Gdx.b.c();
				break;
			}
			case REVIVING: {
				// Reviving lasts 2 s of accumulated frame time. The else branch draws one frame
				// with both mix values at 1, then switches to flying with flightTime reset.
				if (reviveTime < 2) {
					paperAmount = Interpolation.a.a(reviveTime / 2);
					paperBatch.a();
					paperShader.a("mixTexColor", paperAmount);
					birdSprite.b(startPosition.d, startPosition.e);
					birdSprite.a(paperBatch);
					paperBatch.c();

					glowAttr = Interpolation.m.a(reviveTime / 2);
					paperFadeBatch.a();
					paperFadeShader.a("mixTexColor", glowAttr);
					birdSprite.b(targetPosition.d, targetPosition.e);
					birdSprite.a(paperFadeBatch);
					paperFadeBatch.c();

					reviveTime += Gdx.b.c();
				} else {
					paperBatch.a();
					paperShader.a("mixTexColor", paperAmount);
					birdSprite.b(startPosition.d, startPosition.e);
					birdSprite.a(paperBatch);
					paperBatch.c();

					glowAttr = 1;
					paperFadeBatch.a();
					paperFadeShader.a("mixTexColor", glowAttr);
					birdSprite.b(targetPosition.d, targetPosition.e);
					birdSprite.a(paperFadeBatch);
					paperFadeBatch.c();

					flightTime = 0;
					phase = Phase.FLYING;
				}
				break;
			}
			}
		}
	};

	private final Page flyPaperizeState = new Page() {
		Stage stage;
		int flapIndex = -1;
		private float reviveTime, flightTime;
		boolean rustlePending;

		@Override
		void onShow() {
			reviveTime = 0;
			flightTime = 0;
			flapIndex = -1;
			stage = Stage.REVIVING;
			sunSprite.b(sunX() - sunSprite.h() / 2, height - sunSprite.i() * 1.1f);
		}

		@Override
		void onHide() {
			float sparklAttr = 0, glowAttr = 1;

			glowBatch.a();
			glowShader.a("resolution", width, height);
			glowShader.a("glowCoord", (sunSprite.f() + sunSprite.h() / 2) / width, (sunSprite.g() + sunSprite.i() / 2)
					/ height);
			glowShader.a("glowRadius", 2.0f);
			skySprite.a(glowBatch);
			sunSprite.a(glowBatch);
			glowBatch.c();

			batch2.a();
			mountainsSprite.a(batch2);
			groundSprite.a(batch2);
			forestRightFar.a(batch2);
			forestLeftFar.a(batch2);
			forestRightNear.a(batch2);
			forestLeftNear.a(batch2);
			dirtSprite.a(batch2);
			treeSprite.a(batch2);
			batch2.c();

			// paperBatch is begun before the switch. Every case must end it, and the flying case
			// ends it before drawing anything else.
			paperBatch.a();
			birdSprite.b(startPosition.d, startPosition.e);
			birdSprite.a(paperBatch);
			switch (stage) {
			case REVIVING: {
				if (reviveTime < 2) {
					sparklAttr = Interpolation.m.a(reviveTime / 2);
					glowAttr = Interpolation.a.a(reviveTime / 2);
					reviveTime += Gdx.b.c();
				} else {
					sparklAttr = 1;
					flightTime = 0;
					stage = Stage.FLYING;
				}
				paperShader.a("mixTexColor", sparklAttr);
				paperBatch.c();

				paperFadeBatch.a();
				paperFadeShader.a("mixTexColor", glowAttr);
				birdSprite.b(targetPosition.d, targetPosition.e);
				birdSprite.a(paperFadeBatch);
				paperFadeBatch.c();
				break;
			}
			case FLYING: {
				final float normFlyTime = (flightTime % flyingAnimation.a());
				if ((flyingAnimation.a() - normFlyTime) < 0.3f) {
					final float mod = (flyingAnimation.a() - normFlyTime) / 0.3f;
					birdSprite.e(mod);
					if (rustlePending) {
						if (rustleSounds != null)
							rustleSounds[random.nextInt(rustleSounds.length)].a(game.getSoundVolume());
						rustlePending = false;
					}
				} else
					birdSprite.e(1);

				final int newFrameIndex = (int) (flightTime / flyingAnimation.a());
				if (newFrameIndex != flapIndex) {
					// The flap path spans the animation's b() minus one cycle. When flapT reaches
					// 1, the bird snaps to its perch and the paperizing stage starts.
					final float flapT = flightTime / (flyingAnimation.b() - flyingAnimation.a());
					if (flapT < 1.0f) {
						flapIndex = newFrameIndex;
						targetPosition.d = Interpolation.a.a(0, treeSprite.h() * 0.26f, flapT);
						targetPosition.e = Interpolation.a.a(startFinishTween(),
								Math.min(treeSprite.i() * 0.82f, height - birdSprite.i()), flapT);
						rustlePending = true;
					} else {
						targetPosition.d = treeSprite.h() * 0.26f;
						targetPosition.e = Math.min(treeSprite.i() * 0.82f, height - birdSprite.i());
						stage = Stage.PAPERIZING;
						reviveTime = 0;
					}
				}

				final TextureRegion frameRegion = (TextureRegion) flyingAnimation.a(flightTime);
				birdSprite.a(frameRegion);
				birdSprite.b(targetPosition.d, targetPosition.e);
				birdSprite.a(paperBatch);
				paperBatch.c();

				// Restores the still frame and full alpha, so the next frame's first bird draw
				// does not keep the last flying frame.
				birdSprite.a((TextureRegion) BirdsScreen.this.frameRegion);
				birdSprite.e(1);

				flightTime += Gdx.b.c();
				break;
			}
			case PAPERIZING: {
				// Paperizing runs the revive fade in reverse over 2 s. Both mix values end at 0
				// before finish().
				if (reviveTime < 2) {
					sparklAttr = 1 - Interpolation.a.a(reviveTime / 2);
					glowAttr = 1 - Interpolation.u.a(reviveTime / 2);
					reviveTime += Gdx.b.c();
				} else {
					sparklAttr = 0;
					glowAttr = 0;
					flightTime = 0;
					finish();
				}

				paperShader.a("mixTexColor", sparklAttr);
				paperBatch.c();

				paperFadeBatch.a();
				paperFadeShader.a("mixTexColor", glowAttr);
				birdSprite.b(targetPosition.d, targetPosition.e);
				birdSprite.a(paperFadeBatch);
				paperFadeBatch.c();
				break;
			}
			}
		}

	};

	private final Page sunriseState = new Page() {
		private float slideSpeed;
		private boolean finished;

		@Override
		void onShow() {
			// The distance to the sun's final height is split over 8, so at constant frame time
			// the sun arrives after about 8 s.
			slideSpeed = (height - sunSprite.i() * 1.1f - sunY()) / 8;
			finished = false;
		}

		@Override
		void onHide() {
			glowBatch.a();
			final float delta = Gdx.b.c(), sunStartPos = sunSprite.g();
			final float newScript = sunStartPos + delta * slideSpeed;

			// finished is set in the same call as finish(), so finish() runs once even if later
			// calls still see the sun below its target.
			if (!finished && newScript < height - sunSprite.i() * 1.1f) {
				// t0 runs from 0 at sunY() to 1 at the final height. At t0 = 0.5, the tint is
				// (0.65, 0.65, 0.875).
				final float t0 = (newScript - sunY()) / ((height - sunSprite.i() * 1.1f) - sunY());
				final float xDiff = Interpolation.v.a(0, sunSprite.h() / 2, t0);
				sunSprite.b(sunX() - (xDiff), newScript);
				glowRadius = Interpolation.a.a(0.3f, 2, t0);
				if (t0 < 1)
					tint.a(0.3f + 0.7f * t0, 0.3f + 0.7f * t0, 0.75f + 0.25f * t0, 1);
				else
					tint.a(1, 1, 1, 1);
			} else {
				tint.a(1, 1, 1, 1);
				finish();
				finished = true;
			}
			glowShader.a("resolution", width, height);
			glowShader.a("glowCoord", (sunSprite.f() + sunSprite.h() / 2) / width, (sunSprite.g() + sunSprite.i() / 2)
					/ height);
			glowShader.a("glowRadius", glowRadius);
			skySprite.a(glowBatch);
			sunSprite.a(glowBatch);
			glowBatch.c();

			batch2.a();
			mountainsSprite.a(tint);
			mountainsSprite.a(batch2);
			groundSprite.a(tint);
			groundSprite.a(batch2);
			forestRightFar.a(tint);
			forestRightFar.a(batch2);
			forestLeftFar.a(tint);
			forestLeftFar.a(batch2);
			forestRightNear.a(tint);
			forestRightNear.a(batch2);
			forestLeftNear.a(tint);
			forestLeftNear.a(batch2);
			dirtSprite.a(tint);
			dirtSprite.a(batch2);
			treeSprite.a(tint);
			treeSprite.a(batch2);
			batch2.c();

			paperBatch.a();
			birdSprite.b(startPosition.d, startPosition.e);
			birdSprite.a(tint);
			birdSprite.a(paperBatch);
			birdSprite.b(targetPosition.d, targetPosition.e);
			birdSprite.a(tint);
			birdSprite.a(paperBatch);
			paperBatch.c();
		}

	};

	public BirdsScreen(DualLabel label, int variant) {
		super(label);
		this.variant = variant;
	}

	private Sprite loadSprite(String atlasKey, boolean mipmapping) {
		return loadRegion(atlas, atlasKey, mipmapping);
	}

	final float isIntroDone() {
		return treeSprite.h() * 0.74f;
	}

	final float startFadeIn() {
		return treeSprite.i() * 0.56f;
	}

	final float startFinishTween() {
		return treeSprite.i() * 0.61f;
	}

	final float sunX() {
		return width - sunSprite.h() * 1.7f;
	}

	final float sunY() {
		return mountainsSprite.g() + sunSprite.i();
	}

	@Override
	public void create() {
		super.create();
		playMusic("sound/movie_01.mp3");
		// Rustle sounds load only when volume is above zero. Otherwise rustleSounds stays null,
		// and every play and dispose checks for that.
		if (game.getSoundVolume() > 0) {
			rustleSounds = new Sound[4];
			rustleSounds[0] = Gdx.c.a(Gdx.e.b("sound/movie_rustle_01.mp3"));
			rustleSounds[1] = Gdx.c.a(Gdx.e.b("sound/movie_rustle_02.mp3"));
			rustleSounds[2] = Gdx.c.a(Gdx.e.b("sound/movie_rustle_03.mp3"));
			rustleSounds[3] = Gdx.c.a(Gdx.e.b("sound/movie_rustle_04.mp3"));
		}

		atlas = new TextureAtlas("data/birds_illustration.pack");

		dirtSprite = loadSprite("birds_dirt", false);
		dirtSprite.a(width, height);

		groundSprite = loadSprite("birds_ground_pattern", false);
		groundSprite.m().a(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		groundSprite.a(width, 187 * scale);

		skyPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		skyPixmap.a(0, 0, Color.c(0.671875f, 0.85546875f, 0.91796875f, 1));
		final Texture skyColorTexture = new Texture(new PixmapTextureData(skyPixmap, skyPixmap.i(), false, false,
				true));
		skySprite = new Sprite(skyColorTexture);
		skySprite.a(width, height - groundSprite.i());
		skySprite.b(0, groundSprite.i());

		forestRightFar = loadSprite("birds_forest_right_far", true);
		forestRightFar.b(width - forestRightFar.h() * 0.98f, 0);

		forestLeftFar = loadSprite("birds_forest_left_far", true);
		forestLeftFar.b(0, 0);

		forestRightNear = loadSprite("birds_forest_right_near", true);
		forestRightNear.b(width - forestRightNear.h() * 0.98f, 0);

		forestLeftNear = loadSprite("birds_forest_left_near", true);
		forestLeftNear.b(0, 0);

		final a.a.d tween = a.a.d.b(tweenListener);
		tweens.a(tween);

		// Sizes are scaled against a 587-pixel reference height. With height 1174, the tree and
		// the bird are drawn twice their atlas size.
		final float heightScale = height / 587f;

		treeSprite = loadSprite("birds_tree", false);
		treeSprite.a(treeSprite.h() * heightScale, treeSprite.i() * heightScale);
		treeSprite.b(forestLeftFar.h() * 0.1f, -treeSprite.i() * 0.03f);

		mountainsSprite = loadSprite("birds_mountains", false);
		mountainsSprite.a(width, mountainsSprite.i() * scale);
		mountainsSprite.b(0, groundSprite.i() + (-49 * scale));

		sunSprite = loadSprite("birds_sun", true);
		sunSprite.b(sunX(), sunY());
		glowRadius = 0.3f;

		birdSprite = loadRegion(atlas, "birds_frame", 1, false);
		frameRegion = atlas.a("birds_frame");
		birdSprite.a(birdSprite.h() * heightScale, birdSprite.i() * heightScale);

		startPosition.a(isIntroDone(), startFadeIn());
		targetPosition.a(0, startFinishTween());

		final TextureAtlas.AtlasRegion frame1 = atlas.a("birds_frame", 2);
		final TextureAtlas.AtlasRegion frame2 = atlas.a("birds_frame", 3);
		// The sequence starts and ends on the resting frame, so every loop returns the bird to its
		// rest pose.
		final TextureRegion[] frames = { frameRegion, frame1, frame2, frame1, frameRegion };
		flyingAnimation = new Animation(1, frames);

		// This longer sequence gives a cycle length of 20 frames at duration 1, and all the paper
		// timing divides by it.
		final TextureRegion[] thickFrames = { frameRegion, frame1, frame2, frame1, frame2, frame1, frame2, frame1, frame2, frame1,
				frame1, frame2, frame1, frame2, frame1, frame1, frame2, frame1, frame2, frame1, };
		paperAnimation = new Animation(1, thickFrames);

		batch2 = new SpriteBatch();

		final String sunGlowVertexShader = Gdx.e.b("data/shader.vert").l();
		final String glowFragmentShader = Gdx.e.b("data/birds_sunrise_shader.frag").l();
		glowShader = new ShaderProgram(sunGlowVertexShader, glowFragmentShader);
		if (glowShader.a().length() != 0)
			DebugLog.print(glowShader.a());
		glowBatch = new SpriteBatch();
		glowBatch.a(glowShader);

		final String birdVertexShader = Gdx.e.b("data/shader.vert").l();
		final String birdFragmentShader = Gdx.e.b("data/birds_paper_shader.frag").l();
		paperShader = new ShaderProgram(birdVertexShader, birdFragmentShader);
		if (paperShader.a().length() != 0)
			DebugLog.print(paperShader.a());
		paperBatch = new SpriteBatch();
		paperBatch.a(paperShader);

		// This reuses the paper shader sources but keeps a separate program, so its mixTexColor is
		// set independently of paperShader.
		paperFadeShader = new ShaderProgram(birdVertexShader, birdFragmentShader);
		paperFadeBatch = new SpriteBatch();
		paperFadeBatch.a(paperFadeShader);

		// the variant selects which part of the scene is played
		switch (variant) {
		case 0:
			setPage(sunriseState);
			break;
		case 1:
			setPage(flyPaperizeState);
			break;
		case 2:
			setPage(reviveFlyState);
			break;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		if (rustleSounds != null)
			for (Sound sound : rustleSounds)
				sound.b();
		atlas.b();
		skySprite.m().b();
		skyPixmap.b();
		batch2.b();
		glowBatch.b();
		paperBatch.b();
		paperFadeBatch.b();
		glowShader.b();
		paperShader.b();
		paperFadeShader.b();
	}
}
