package by.briretor.paperama.scene;

/**
 * Sharing the finished picture: canShare() tells whether it can be shared, and share() shares it.
 */
public interface Phase {
    void share();
    boolean canShare();
}
