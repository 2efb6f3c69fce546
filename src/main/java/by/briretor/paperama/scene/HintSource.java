package by.briretor.paperama.scene;

/**
 * Source of hint texts for a scene, addressed by index, with a price and a way to reset its state.
 */
public interface HintSource {
    public String getHint(int index);
    public float getPrice();

    /**
     * The volume of the scene's sound effects; 0 plays none.
     */
    public float getSoundVolume();
    public void reset();
}
