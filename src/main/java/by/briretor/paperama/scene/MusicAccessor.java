/*
 * Lets the tween engine read and write a libGDX Music's volume, so music can be faded. Type 1 is
 * the only type handled.
 */
package by.briretor.paperama.scene;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.audio.Music;

/**
 * Tween accessor where type 1 carries a single value, the music's volume.
 */
public final class MusicAccessor implements TweenAccessor {

    @Override
    public final int getValues(Object target, int tweenType, float[] returnValues) {
        Music music = (Music) target;
        switch (tweenType) {
            case 1:
                returnValues[0] = music.getVolume();
                return 1;
            default:
                return -1;
        }
    }

    @Override
    public final void setValues(Object target, int tweenType, float[] newValues) {
        Music music = (Music) target;
        switch (tweenType) {
            case 1:
                // Only the first value is used; other types leave the music unchanged.
                music.setVolume(newValues[0]);
                break;
        }
    }
}
