// Stand-in for the Kingdee Cosmic platform: the platform's exception.
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(String message) {
        super(message);
    }

    public KDException(Throwable cause, String message) {
        super(message, cause);
    }
}
