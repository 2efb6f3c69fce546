/*
 * Callback through which an implementer is told of a new integer state.
 */
package by.briretor.paperama.level;

public interface LevelListener {

  void onStateChanged(int newState);

}
