package by.briretor.paperama.exceptions;

/**
 * Exception that carries an error code together with its message in {@link ErrorDetails}.
 */
public final class DetailedException extends Exception {

    /**
     * Package-private, so only classes in this package can read the code and message.
     */
    ErrorDetails details;

    public DetailedException(int code, String message) {
        this(new ErrorDetails(code, message));
    }

    public DetailedException(int code, String message, Exception e) {
        this(new ErrorDetails(code, message), e);
    }

    private DetailedException(ErrorDetails details) {
        this(details, null);
    }

    private DetailedException(ErrorDetails details, Exception e) {
        // The message comes from details, so getMessage equals details.message. The cause may be
        // null.
        super(details.message, e);
        this.details = details;
    }

}
