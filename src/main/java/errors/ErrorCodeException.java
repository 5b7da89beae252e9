package errors;

/** An update request that the Play Store's update service answered with an error code. */
public final class ErrorCodeException extends Exception {
    public final int errorCode;

    public ErrorCodeException(int errorCode) {
        // Code -9 gives the message "Install Error(-9)".
        super("Install Error(" + errorCode + ")");
        this.errorCode = errorCode;
    }
}
