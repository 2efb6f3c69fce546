package com.badlogic.gdx.graphics.g2d;

/**
 * Stand-in for libGDX's frame animation: frame duration, animation duration, the frame at a time
 * and the play mode.
 */
public class Animation {

    /**
     * Only two play modes, where libGDX also has reversed, ping-pong and random ones.
     */
    public enum PlayMode {
        NORMAL, LOOP
    }

    private final float frameDuration;
    private final TextureRegion[] frames;
    private PlayMode playMode = PlayMode.NORMAL;

    public Animation(float frameDuration, TextureRegion... frames) {
        this.frameDuration = frameDuration;
        this.frames = frames;
    }

    public float getFrameDuration() {
        return frameDuration;
    }

    public float getAnimationDuration() {
        return frames.length * frameDuration;
    }

    public TextureRegion getKeyFrame(float stateTime) {
        int index = (int) (stateTime / frameDuration);
        if (playMode == PlayMode.LOOP) {
            index %= frames.length;
        } else {
            index = Math.min(frames.length - 1, index);
        }
        return frames[Math.max(0, index)];
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }
}
