/*
 * Checked exception carrying an optional message and nothing else.
 */
package by.briretor.paperama.exceptions;

public final class SimpleException extends Exception {

    public SimpleException() {
    }

    public SimpleException(String message) {
        super(message);
    }

}
