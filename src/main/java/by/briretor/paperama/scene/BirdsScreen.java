/*
 * Plays one of three animated parts of a bird scene, picked by the constructor's variant: a
 * sunrise that lifts the sun and brightens a tint, a flight to a tree perch with reviving and
 * paperizing shader stages around it, or a reviving stage after which both birds move off. create
 * loads the sounds, atlas, sprites, animations and three shader batches, lays out the landscape,
 * starts the forest sway and sets the page. Each page's render draws sky and sun through the glow
 * shader, then the landscape back to front, then the birds through the paper shaders. It advances
 * its own timers by the frame delta and calls finish when done. All pages share the sprites and
 * the startPosition and targetPosition vectors, so create must run before any page renders.
 */
package by.briretor.paperama.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Sine;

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
	 * Steps of flyPaperizeState, in the order they run.
	 */
	enum Stage {
		REVIVING, FLYING, PAPERIZING
	}

	/**
	 * Steps of reviveFlyState, in the order they run.
	 */
	enum Phase {
		REVIVING, FLYING
	}

	/**
	 * Read only in create: 0 shows the sunrise page, 1 the fly-and-paperize page, 2 the
	 * revive-and-fly page.
	 */
	private final int variant;

	private TextureAtlas atlas;

	/**
	 * Null when the sound volume was 0 at create, so every play site checks for null first.
	 */
	Sound[] rustleSounds;

	/**
	 * Single pixel behind the sky texture; it is kept alive because that texture is built from it,
	 * and it is disposed in dispose.
	 */
	Pixmap skyPixmap;
	Sprite skySprite, groundSprite, sunSprite, mountainsSprite, forestLeftFar, forestRightFar,
			forestLeftNear, forestRightNear, dirtSprite, treeSprite, birdSprite;
	/**
	 * Still bird frame that the flying pages restore after drawing an animation frame.
	 */
	TextureRegion frameRegion;
	SpriteBatch sceneBatch;
	/**
	 * Both use a frame duration of 1 s, so flyingAnimation's 5 frames last 5 s and
	 * paperAnimation's 20 frames last 20 s.
	 */
	Animation flyingAnimation, paperAnimation;

	/**
	 * glowShader takes resolution, glowCoord and glowRadius; the two paper shaders take
	 * mixTexColor.
	 */
	ShaderProgram glowShader, paperShader, paperFadeShader;
	/**
	 * Animated only by the sunrise page, from 0.3 to 2; the other pages pass 2.0 directly, which
	 * matches the sunrise's end value.
	 */
	float glowRadius;
	SpriteBatch glowBatch, paperBatch, paperFadeBatch;
	Color tint = new Color();

	/**
	 * The two bird positions, shared by all pages and reset to their initial values only in
	 * create.
	 */
	Vector2 startPosition = new Vector2(), targetPosition = new Vector2();

	final Random random = new Random();

	/**
	 * Each run starts one sway; the left tween gets this listener as its callback, so when it
	 * fires, a new sway with a fresh random duration starts and the sway repeats.
	 */
	private final TweenCallback tweenListener = new TweenCallback() {
		@Override
		public void onEvent(int type, BaseTween<?> source) {
			// Random duration between 1.5 and 2.0 s per sway.
			final float duration = 1.5f + MathUtils.random() * 0.5f;
			// Sway targets are 3 % and 2 % of each near forest's height, negative.
			final float mod0 = -0.03f * forestLeftNear.getHeight(), mod1 = -0.02f * forestRightNear.getHeight();
			// repeatYoyo(1, 0) plays each tween forward and then back once; the right forest
			// starts a third of the duration later so the two do not move in step.
			final Timeline sway = Timeline.createParallel()
					.push(Tween.to(forestLeftNear, 1, duration).target(mod0, mod0).ease(Sine.INOUT)
							.repeatYoyo(1, 0).setCallback(tweenListener))
					.push(Tween.to(forestRightNear, 1, duration).target(mod1, mod1).ease(Sine.INOUT)
							.delay(duration / 3.0f).repeatYoyo(1, 0));
			tweens.add(sway);
		}
	};
	/**
	 * Page for variant 2: two seconds of shader cross-fade on both birds, then the perched bird
	 * waits 1.5 s and glides while the other bird moves off.
	 */
	private final Page reviveFlyState = new Page() {
		// flyStartTime uses Float.MIN_VALUE, the smallest positive float rather than a negative
		// number, as its 'not started' marker.
		float flyStartTime = Float.MIN_VALUE, reviveTime = 0, flightTime = 0;
		private Phase phase;
		// Frame index at which each bird's position was last stepped; -1 forces a step on the
		// first frame.
		int flapIndex = -1, glideIndex = -1;
		// Set when a bird takes a new position and cleared once its rustle has played in the fade
		// window, so each step plays at most one sound.
		private boolean flapSoundPending, glideSoundPending;
		// Last glide position, used as the start of the later move to (width, height).
		Vector2 glidePivot = new Vector2();

		// fades the bird out over the last 0.3 s of each cycle and plays a pending rustle
		private float updateAlpha(final float time) {
			// With a frame duration of 1 and time 2.85, cycleTime is 0.85, 0.15 s remain and alpha
			// becomes 0.5.
			final float cycleTime = time % paperAnimation.getFrameDuration();
			float alpha;
			if ((paperAnimation.getFrameDuration() - cycleTime ) < 0.3f) {
				alpha = (paperAnimation.getFrameDuration() - cycleTime) / 0.3f;
				if (flapSoundPending) {
					if (rustleSounds != null)
						rustleSounds[random.nextInt(rustleSounds.length)].play(game.getSoundVolume());
					flapSoundPending = false;
				}
				if (glideSoundPending) {
					if (rustleSounds != null)
						rustleSounds[random.nextInt(rustleSounds.length)].play(game.getSoundVolume());
					glideSoundPending = false;
				}
			} else
				alpha = 1;
			birdSprite.setAlpha(alpha);
			return alpha;
		}
		@Override
		void onShow() {
			// Places the sun where the sunrise page leaves it: half its width left of sunX and 1.1
			// sun heights below the top.
			sunSprite.setPosition(sunX() - sunSprite.getWidth() / 2, height - sunSprite.getHeight() * 1.1f);
			phase = Phase.REVIVING;
			reviveTime = 0;
			// Perch on the tree at 26 % of its width and 82 % of its height, capped so the bird
			// stays below the top of the screen.
			targetPosition.x = treeSprite.getWidth() * 0.26f;
			targetPosition.y = Math.min(treeSprite.getHeight() * 0.82f, height - birdSprite.getHeight());
			flapIndex = -1;
			glideIndex = -1;
			flyStartTime = Float.MIN_VALUE;
		}
		@Override
		void render() {
			float glowAttr = 1;
			float paperAmount = 1;

			// Glow pass first so the landscape drawn next covers the sky.
			glowBatch.begin();
			glowShader.setUniformf("resolution", width, height);
			glowShader.setUniformf("glowCoord", (sunSprite.getX() + sunSprite.getWidth() / 2) / width, (sunSprite.getY() + sunSprite.getHeight() / 2)
					/ height);
			glowShader.setUniformf("glowRadius", 2.0f);
			skySprite.draw(glowBatch);
			sunSprite.draw(glowBatch);
			glowBatch.end();

			// Drawn back to front; each later sprite covers the ones before it.
			sceneBatch.begin();
			mountainsSprite.draw(sceneBatch);
			groundSprite.draw(sceneBatch);
			forestRightFar.draw(sceneBatch);
			forestLeftFar.draw(sceneBatch);
			forestRightNear.draw(sceneBatch);
			forestLeftNear.draw(sceneBatch);
			dirtSprite.draw(sceneBatch);
			treeSprite.draw(sceneBatch);
			sceneBatch.end();

			switch (phase) {
			case FLYING: {
				paperBatch.begin();

				// Sets the first bird's alpha from the overall flight clock; the glide branch
				// later sets it again for the second bird.
				updateAlpha(flightTime);

				// Position only changes when a new animation frame begins, so the bird jumps once
				// per frame, hidden by the fade at each frame's end.
				final int newFrameIndex = (int) (flightTime / paperAnimation.getFrameDuration());
				if (newFrameIndex != flapIndex) {
					// The path lasts 5 s; at flightTime 2, flapT is 0.4 and x is 40 % of the way
					// from birdStartX to width.
					final float flapT = (flightTime / 5.0f);
					if (flapT < 1.0f) {
						flapIndex = newFrameIndex;
						startPosition.x = Interpolation.linear.apply(birdStartX(), width, flapT);
						startPosition.y = Interpolation.pow3.apply(birdStartY(), height - birdSprite.getHeight(), flapT);
						flapSoundPending = true;
					} else {
						// After 5 s the bird is parked at (width, height).
						startPosition.x = width;
						startPosition.y = height;
					}
				}
				birdSprite.setPosition(startPosition.x, startPosition.y);
				birdSprite.setRegion(paperAnimation.getKeyFrame(flightTime));
				birdSprite.draw(paperBatch);
				// For the first 1.5 s the second bird stays on its perch, drawn fully opaque with
				// the still frame.
				if (flightTime < 1.5f) {
					birdSprite.setAlpha(1);
					birdSprite.setPosition(targetPosition.x, targetPosition.y);
					birdSprite.setRegion(frameRegion);
					birdSprite.draw(paperBatch);
				} else {
					// Records the first frame past 1.5 s so the glide has its own clock starting
					// at 0.
					if (flyStartTime == Float.MIN_VALUE)
						flyStartTime = flightTime;
					final float glideTime = flightTime - flyStartTime;

					updateAlpha(glideTime);

					final int newGlideFrameIndex = (int) (glideTime / paperAnimation.getFrameDuration());

					if (newGlideFrameIndex != glideIndex) {
						// Glide lasts 4 s; x moves right by one bird height while y eases toward
						// height minus the bird height.
						if (glideTime < 4.0f) {
							final float glideT = glideTime / 4.0f;
							glideIndex = newGlideFrameIndex;

							targetPosition.x = Interpolation.linear.apply(treeSprite.getWidth() * 0.26f, treeSprite.getWidth() * 0.26f + birdSprite.getHeight(),
									glideT);
							// The interpolation runs between values shifted up by the bird's height,
							// and the shift is then taken back off. Only the curve is affected,
							// not the end points.
							targetPosition.y = Interpolation.pow2.apply(Math.min(treeSprite.getHeight() * 0.82f, height - birdSprite.getHeight())
									+ birdSprite.getHeight(), height - birdSprite.getHeight(),
									glideT)
									- birdSprite.getHeight();
							// Saved so the next stage starts from where the glide ended.
							glidePivot.x = targetPosition.x;
							glidePivot.y = targetPosition.y;
							glideSoundPending = true;

						} else if (glideTime < 7.0f) {
							// The offset of one animation cycle means the first fall step already
							// moves away from glidePivot. At glideTime 4, fallT equals a frame duration / 4,
							// not 0.
							final float fallT = (glideTime - 4.0f + paperAnimation.getFrameDuration()) / 4.0f;
							glideIndex = newGlideFrameIndex;
							// With a frame duration of 1, steps at glideTime 4, 5 and 6 give fallT
							// 0.25, 0.5 and 0.75; fallT never reaches 1 before the 7 s cut-off.
							targetPosition.x = Interpolation.linear.apply(glidePivot.x, width, fallT);
							targetPosition.y = Interpolation.pow3.apply(glidePivot.y, height - birdSprite.getHeight(), fallT);
							glideSoundPending = true;
						} else {
							// After 7 s of gliding the bird is parked at (width, height) and the
							// page ends.
							targetPosition.x = width;
							targetPosition.y = height;
							finish();
						}
					}
					birdSprite.setPosition(targetPosition.x, targetPosition.y);
					birdSprite.setRegion(paperAnimation.getKeyFrame(glideTime));
					birdSprite.draw(paperBatch);
				}
				paperBatch.end();
				// Advanced after drawing, so the first FLYING frame uses time 0.
				flightTime += Gdx.graphics.getDeltaTime();
				break;
			}
			case REVIVING: {
				// Over 2 s the start bird's mixTexColor rises linearly while the perched bird's
				// follows pow5In; at reviveTime 1 they are 0.5 and 0.03125.
				if (reviveTime < 2) {
					paperAmount = Interpolation.linear.apply(reviveTime / 2);
					paperBatch.begin();
					paperShader.setUniformf("mixTexColor", paperAmount);
					birdSprite.setPosition(startPosition.x, startPosition.y);
					birdSprite.draw(paperBatch);
					paperBatch.end();

					glowAttr = Interpolation.pow5In.apply(reviveTime / 2);
					paperFadeBatch.begin();
					paperFadeShader.setUniformf("mixTexColor", glowAttr);
					birdSprite.setPosition(targetPosition.x, targetPosition.y);
					birdSprite.draw(paperFadeBatch);
					paperFadeBatch.end();

					reviveTime += Gdx.graphics.getDeltaTime();
				} else {
					// paperAmount is still its initial 1 here, so this last REVIVING frame draws
					// both birds at the end values before switching.
					paperBatch.begin();
					paperShader.setUniformf("mixTexColor", paperAmount);
					birdSprite.setPosition(startPosition.x, startPosition.y);
					birdSprite.draw(paperBatch);
					paperBatch.end();

					glowAttr = 1;
					paperFadeBatch.begin();
					paperFadeShader.setUniformf("mixTexColor", glowAttr);
					birdSprite.setPosition(targetPosition.x, targetPosition.y);
					birdSprite.draw(paperFadeBatch);
					paperFadeBatch.end();

					// Reset so FLYING starts its clock at 0.
					flightTime = 0;
					phase = Phase.FLYING;
				}
				break;
			}
			}
		}
	};

	/**
	 * Page for variant 1: REVIVING for 2 s, FLYING to the perch over the flying animation, then
	 * PAPERIZING for 2 s before finish.
	 */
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
			// Starts over whenever the page is shown; the bird positions are not reset here.
			stage = Stage.REVIVING;
			sunSprite.setPosition(sunX() - sunSprite.getWidth() / 2, height - sunSprite.getHeight() * 1.1f);
		}

		@Override
		void render() {
			float sparklAttr = 0, glowAttr = 1;

			glowBatch.begin();
			glowShader.setUniformf("resolution", width, height);
			glowShader.setUniformf("glowCoord", (sunSprite.getX() + sunSprite.getWidth() / 2) / width, (sunSprite.getY() + sunSprite.getHeight() / 2)
					/ height);
			glowShader.setUniformf("glowRadius", 2.0f);
			skySprite.draw(glowBatch);
			sunSprite.draw(glowBatch);
			glowBatch.end();

			sceneBatch.begin();
			mountainsSprite.draw(sceneBatch);
			groundSprite.draw(sceneBatch);
			forestRightFar.draw(sceneBatch);
			forestLeftFar.draw(sceneBatch);
			forestRightNear.draw(sceneBatch);
			forestLeftNear.draw(sceneBatch);
			dirtSprite.draw(sceneBatch);
			treeSprite.draw(sceneBatch);
			sceneBatch.end();

			// Each stage ends paperBatch itself. The start bird drawn here is only flushed at
			// end(), so the mixTexColor set later in the same case still applies to it.
			paperBatch.begin();
			birdSprite.setPosition(startPosition.x, startPosition.y);
			birdSprite.draw(paperBatch);
			switch (stage) {
			case REVIVING: {
				if (reviveTime < 2) {
					// At reviveTime 1, sparklAttr is 0.03125 and glowAttr is 0.5.
					sparklAttr = Interpolation.pow5In.apply(reviveTime / 2);
					glowAttr = Interpolation.linear.apply(reviveTime / 2);
					reviveTime += Gdx.graphics.getDeltaTime();
				} else {
					// glowAttr keeps its initial 1 on this frame.
					sparklAttr = 1;
					flightTime = 0;
					stage = Stage.FLYING;
				}
				paperShader.setUniformf("mixTexColor", sparklAttr);
				paperBatch.end();

				paperFadeBatch.begin();
				paperFadeShader.setUniformf("mixTexColor", glowAttr);
				birdSprite.setPosition(targetPosition.x, targetPosition.y);
				birdSprite.draw(paperFadeBatch);
				paperFadeBatch.end();
				break;
			}
			case FLYING: {
				// Same fade-out as updateAlpha, but timed by flyingAnimation; no mixTexColor is
				// set here, so paperShader keeps its last value.
				final float normFlyTime = (flightTime % flyingAnimation.getFrameDuration());
				if ((flyingAnimation.getFrameDuration() - normFlyTime) < 0.3f) {
					final float mod = (flyingAnimation.getFrameDuration() - normFlyTime) / 0.3f;
					birdSprite.setAlpha(mod);
					if (rustlePending) {
						if (rustleSounds != null)
							rustleSounds[random.nextInt(rustleSounds.length)].play(game.getSoundVolume());
						rustlePending = false;
					}
				} else
					birdSprite.setAlpha(1);

				final int newFrameIndex = (int) (flightTime / flyingAnimation.getFrameDuration());
				if (newFrameIndex != flapIndex) {
					// The flap path spans the animation's duration minus one frame. When flapT reaches
					// 1, the bird snaps to its perch and the paperizing stage starts.
					final float flapT = flightTime / (flyingAnimation.getAnimationDuration() - flyingAnimation.getFrameDuration());
					if (flapT < 1.0f) {
						flapIndex = newFrameIndex;
						// Flies from the left edge at birdTargetY to the perch; with 5 frames of 1
						// s the steps at 0, 1, 2 and 3 s give flapT 0, 0.25, 0.5 and 0.75.
						targetPosition.x = Interpolation.linear.apply(0, treeSprite.getWidth() * 0.26f, flapT);
						targetPosition.y = Interpolation.linear.apply(birdTargetY(),
								Math.min(treeSprite.getHeight() * 0.82f, height - birdSprite.getHeight()), flapT);
						rustlePending = true;
					} else {
						targetPosition.x = treeSprite.getWidth() * 0.26f;
						targetPosition.y = Math.min(treeSprite.getHeight() * 0.82f, height - birdSprite.getHeight());
						// The bird is still drawn with a flying frame this render; PAPERIZING
						// takes over from the next one.
						stage = Stage.PAPERIZING;
						reviveTime = 0;
					}
				}

				birdSprite.setRegion(flyingAnimation.getKeyFrame(flightTime));
				birdSprite.setPosition(targetPosition.x, targetPosition.y);
				birdSprite.draw(paperBatch);
				paperBatch.end();

				// Restores the still frame and full alpha because the sprite is shared with the
				// other draws.
				birdSprite.setRegion(frameRegion);
				birdSprite.setAlpha(1);

				flightTime += Gdx.graphics.getDeltaTime();
				break;
			}
			case PAPERIZING: {
				if (reviveTime < 2) {
					// Reverses REVIVING: sparklAttr falls linearly from 1 and glowAttr falls along
					// exp5, both reaching 0 after 2 s.
					sparklAttr = 1 - Interpolation.linear.apply(reviveTime / 2);
					glowAttr = 1 - Interpolation.exp5.apply(reviveTime / 2);
					reviveTime += Gdx.graphics.getDeltaTime();
				} else {
					sparklAttr = 0;
					glowAttr = 0;
					flightTime = 0;
					finish();
				}

				paperShader.setUniformf("mixTexColor", sparklAttr);
				paperBatch.end();

				paperFadeBatch.begin();
				paperFadeShader.setUniformf("mixTexColor", glowAttr);
				birdSprite.setPosition(targetPosition.x, targetPosition.y);
				birdSprite.draw(paperFadeBatch);
				paperFadeBatch.end();
				break;
			}
			}
		}

	};

	/**
	 * Page for variant 0: the sun rises at constant speed while the glow radius grows and the
	 * landscape tint brightens toward white.
	 */
	private final Page sunriseState = new Page() {
		private float slideSpeed;
		private boolean finished;

		@Override
		void onShow() {
			// Distance from sunY to the final height divided by 8, so the rise takes about 8 s
			// whatever the frame rate.
			slideSpeed = (height - sunSprite.getHeight() * 1.1f - sunY()) / 8;
			finished = false;
		}

		@Override
		void render() {
			glowBatch.begin();
			final float delta = Gdx.graphics.getDeltaTime(), sunStartPos = sunSprite.getY();
			final float newSunY = sunStartPos + delta * slideSpeed;

			// Once finished is set, the sun stops and the tint stays white even if the position
			// test would pass again.
			if (!finished && newSunY < height - sunSprite.getHeight() * 1.1f) {
				// Rise progress from 0 to 1; at t0 0.5 the glow radius is 1.15, the tint is (0.65,
				// 0.65, 0.875) and the sun has shifted left by about 15 % of half its width.
				final float t0 = (newSunY - sunY()) / ((height - sunSprite.getHeight() * 1.1f) - sunY());
				final float xDiff = Interpolation.exp5In.apply(0, sunSprite.getWidth() / 2, t0);
				sunSprite.setPosition(sunX() - (xDiff), newSunY);
				glowRadius = Interpolation.linear.apply(0.3f, 2, t0);
				if (t0 < 1)
					tint.set(0.3f + 0.7f * t0, 0.3f + 0.7f * t0, 0.75f + 0.25f * t0, 1);
				else
					tint.set(1, 1, 1, 1);
			} else {
				tint.set(1, 1, 1, 1);
				finish();
				finished = true;
			}
			glowShader.setUniformf("resolution", width, height);
			glowShader.setUniformf("glowCoord", (sunSprite.getX() + sunSprite.getWidth() / 2) / width, (sunSprite.getY() + sunSprite.getHeight() / 2)
					/ height);
			glowShader.setUniformf("glowRadius", glowRadius);
			skySprite.draw(glowBatch);
			sunSprite.draw(glowBatch);
			glowBatch.end();

			sceneBatch.begin();
			// The tint is stored on each shared sprite, so it stays on them after this page.
			mountainsSprite.setColor(tint);
			mountainsSprite.draw(sceneBatch);
			groundSprite.setColor(tint);
			groundSprite.draw(sceneBatch);
			forestRightFar.setColor(tint);
			forestRightFar.draw(sceneBatch);
			forestLeftFar.setColor(tint);
			forestLeftFar.draw(sceneBatch);
			forestRightNear.setColor(tint);
			forestRightNear.draw(sceneBatch);
			forestLeftNear.setColor(tint);
			forestLeftNear.draw(sceneBatch);
			dirtSprite.setColor(tint);
			dirtSprite.draw(sceneBatch);
			treeSprite.setColor(tint);
			treeSprite.draw(sceneBatch);
			sceneBatch.end();

			// No mixTexColor is set on this page, so paperShader keeps whatever value it last had.
			paperBatch.begin();
			birdSprite.setPosition(startPosition.x, startPosition.y);
			birdSprite.setColor(tint);
			birdSprite.draw(paperBatch);
			birdSprite.setPosition(targetPosition.x, targetPosition.y);
			birdSprite.setColor(tint);
			birdSprite.draw(paperBatch);
			paperBatch.end();
		}

	};

	public BirdsScreen(DualLabel label, int variant) {
		super(label);
		this.variant = variant;
	}

	/**
	 * Uses this screen's atlas, so it may only be called after the atlas is created in create.
	 */
	private Sprite loadSprite(String atlasKey, boolean mipmapping) {
		return loadRegion(atlas, atlasKey, mipmapping);
	}

	/**
	 * Bird anchors scale with the tree, so they follow the tree's heightScale sizing.
	 */
	final float birdStartX() {
		return treeSprite.getWidth() * 0.74f;
	}

	final float birdStartY() {
		return treeSprite.getHeight() * 0.56f;
	}

	final float birdTargetY() {
		return treeSprite.getHeight() * 0.61f;
	}

	/**
	 * The sun starts 1.7 of its widths left of the right edge and one sun height above the
	 * mountains' y.
	 */
	final float sunX() {
		return width - sunSprite.getWidth() * 1.7f;
	}

	final float sunY() {
		return mountainsSprite.getY() + sunSprite.getHeight();
	}

	@Override
	public void create() {
		super.create();
		playMusic("sound/movie_01.mp3");
		// Rustle sounds are loaded only if the volume is above 0 now.
		if (game.getSoundVolume() > 0) {
			rustleSounds = new Sound[4];
			rustleSounds[0] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_01.mp3"));
			rustleSounds[1] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_02.mp3"));
			rustleSounds[2] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_03.mp3"));
			rustleSounds[3] = Gdx.audio.newSound(Gdx.files.internal("sound/movie_rustle_04.mp3"));
		}

		atlas = new TextureAtlas("data/birds_illustration.pack");

		dirtSprite = loadSprite("birds_dirt", false);
		dirtSprite.setSize(width, height);

		groundSprite = loadSprite("birds_ground_pattern", false);
		groundSprite.getTexture().setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
		// Ground height is 187 units times the inherited scale.
		groundSprite.setSize(width, 187 * scale);

		skyPixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		// Color.rgba8888 packs the four channels into one pixel value.
		skyPixmap.drawPixel(0, 0, Color.rgba8888(0.671875f, 0.85546875f, 0.91796875f, 1));
		// The pixmap is not disposed by the texture data (fourth argument false), and the texture
		// is managed, which is why skyPixmap stays alive until dispose.
		final Texture skyColorTexture = new Texture(new PixmapTextureData(skyPixmap, skyPixmap.getFormat(), false, false,
				true));
		skySprite = new Sprite(skyColorTexture);
		skySprite.setSize(width, height - groundSprite.getHeight());
		skySprite.setPosition(0, groundSprite.getHeight());

		forestRightFar = loadSprite("birds_forest_right_far", true);
		// Right forests are placed so 2 % of their width lies past the right edge.
		forestRightFar.setPosition(width - forestRightFar.getWidth() * 0.98f, 0);

		forestLeftFar = loadSprite("birds_forest_left_far", true);
		forestLeftFar.setPosition(0, 0);

		forestRightNear = loadSprite("birds_forest_right_near", true);
		forestRightNear.setPosition(width - forestRightNear.getWidth() * 0.98f, 0);

		forestLeftNear = loadSprite("birds_forest_left_near", true);
		forestLeftNear.setPosition(0, 0);

		// Starts the first sway at once; later sways are scheduled by the listener itself.
		tweens.add(Tween.call(tweenListener));

		// Scales tree and bird so a height of 587 maps to the screen height; with height 1174,
		// heightScale is 2.
		final float heightScale = height / 587f;

		treeSprite = loadSprite("birds_tree", false);
		treeSprite.setSize(treeSprite.getWidth() * heightScale, treeSprite.getHeight() * heightScale);
		// The tree starts 10 % of the far forest's width from the left and sinks 3 % of its height
		// below the bottom.
		treeSprite.setPosition(forestLeftFar.getWidth() * 0.1f, -treeSprite.getHeight() * 0.03f);

		mountainsSprite = loadSprite("birds_mountains", false);
		mountainsSprite.setSize(width, mountainsSprite.getHeight() * scale);
		// Mountains overlap the ground by 49 units times scale.
		mountainsSprite.setPosition(0, groundSprite.getHeight() + (-49 * scale));

		sunSprite = loadSprite("birds_sun", true);
		sunSprite.setPosition(sunX(), sunY());
		glowRadius = 0.3f;

		birdSprite = loadRegion(atlas, "birds_frame", 1, false);
		frameRegion = atlas.findRegion("birds_frame");
		birdSprite.setSize(birdSprite.getWidth() * heightScale, birdSprite.getHeight() * heightScale);

		// The first bird starts on the tree; the second starts at the left edge, where
		// flyPaperizeState's flight begins.
		startPosition.set(birdStartX(), birdStartY());
		targetPosition.set(0, birdTargetY());

		final TextureAtlas.AtlasRegion frame1 = atlas.findRegion("birds_frame", 2);
		final TextureAtlas.AtlasRegion frame2 = atlas.findRegion("birds_frame", 3);
		// Starts and ends on the still frame; 5 frames of 1 s, of which the flight uses the first
		// 4 s.
		final TextureRegion[] frames = { frameRegion, frame1, frame2, frame1, frameRegion };
		flyingAnimation = new Animation(1, frames);

		final TextureRegion[] thickFrames = { frameRegion, frame1, frame2, frame1, frame2, frame1, frame2, frame1, frame2, frame1,
				frame1, frame2, frame1, frame2, frame1, frame1, frame2, frame1, frame2, frame1, };
		paperAnimation = new Animation(1, thickFrames);

		sceneBatch = new SpriteBatch();

		final String sunGlowVertexShader = Gdx.files.internal("data/shader.vert").readString();
		final String glowFragmentShader = Gdx.files.internal("data/birds_sunrise_shader.frag").readString();
		glowShader = new ShaderProgram(sunGlowVertexShader, glowFragmentShader);
		// Compile messages are printed only when the log is non-empty.
		if (glowShader.getLog().length() != 0)
			DebugLog.print(glowShader.getLog());
		glowBatch = new SpriteBatch();
		glowBatch.setShader(glowShader);

		final String birdVertexShader = Gdx.files.internal("data/shader.vert").readString();
		final String birdFragmentShader = Gdx.files.internal("data/birds_paper_shader.frag").readString();
		paperShader = new ShaderProgram(birdVertexShader, birdFragmentShader);
		if (paperShader.getLog().length() != 0)
			DebugLog.print(paperShader.getLog());
		paperBatch = new SpriteBatch();
		paperBatch.setShader(paperShader);

		// A second program from the same sources, so the two birds drawn in one frame can have
		// different mixTexColor values.
		paperFadeShader = new ShaderProgram(birdVertexShader, birdFragmentShader);
		paperFadeBatch = new SpriteBatch();
		paperFadeBatch.setShader(paperFadeShader);

		// the variant selects which part of the scene is played
		switch (variant) {
		case 0:
			setPage(sunriseState);
			break;
		case 1:
			setPage(flyPaperizeState);
			break;
		// Any other variant sets no page here.
		case 2:
			setPage(reviveFlyState);
			break;
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		// Null when create skipped loading the sounds.
		if (rustleSounds != null)
			for (Sound sound : rustleSounds)
				sound.dispose();
		atlas.dispose();
		// The sky texture is not from the atlas, so it is disposed on its own, before the pixmap
		// it was built from.
		skySprite.getTexture().dispose();
		skyPixmap.dispose();
		sceneBatch.dispose();
		glowBatch.dispose();
		paperBatch.dispose();
		paperFadeBatch.dispose();
		glowShader.dispose();
		paperShader.dispose();
		paperFadeShader.dispose();
	}
}
