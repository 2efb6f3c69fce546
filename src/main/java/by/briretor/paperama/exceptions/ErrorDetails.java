package by.briretor.paperama.exceptions;

/**
 * The outcome of a billing operation: the billing service's response code and a message.
 */
public final class ErrorDetails {

    final int code;
    final String message;

    public ErrorDetails(int code, String message) {
        this.code = code;
        // The code is appended: new ErrorDetails(0, "Success").getMessage() gives "Success
        // (response: 0)".
        this.message = message + " (response: " + code + ")";
    }

    public boolean isSuccess() {
        // Only response 0 is success. User cancel (1) and the helper's negative codes are
        // failures.
        return code == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorDetails: " + message;
    }
}
