package by.briretor.paperama.scene;

/**
 * Source of hint texts for a scene, addressed by index, with the music volume and a way to close
 * the scene.
 */
public interface HintSource {
    public String getHint(int index);
    public float getMusicVolume();

    /**
     * The volume of the scene's sound effects; 0 plays none.
     */
    public float getSoundVolume();
    public void close();
}
