/*
 * Callback interface that receives one int through accept and returns nothing.
 */
package by.briretor.paperama.scene;

public interface IntCallback {
	public void accept(int num);
}
