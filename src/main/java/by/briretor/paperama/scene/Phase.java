package by.briretor.paperama.scene;

/**
 * Stepwise contract: update() moves the phase on, and isDone() reports completion.
 */
public interface Phase {
    void update();
    boolean isDone();
}
