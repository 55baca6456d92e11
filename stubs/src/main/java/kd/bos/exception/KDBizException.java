// Stand-in for the Kingdee Cosmic platform: a business error, its message shown to the user.
package kd.bos.exception;

public class KDBizException extends KDException {

    public KDBizException(String message) {
        super(message);
    }

    public KDBizException(Throwable cause, String message) {
        super(cause, message);
    }
}
