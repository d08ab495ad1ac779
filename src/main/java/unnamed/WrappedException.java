package unnamed;

/**
 * Wraps a throwable as an exception.
 */
public class WrappedException extends BaseException {

    /**
     * Creates a wrapped exception.
     */
    public WrappedException(Throwable cause) {
        // Lets any throwable, checked or not, be raised as a BaseException.
        super(cause);
    }
}
