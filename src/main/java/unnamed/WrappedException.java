package unnamed;

/**
 * Wraps a throwable as an exception.
 */
public class WrappedException extends RuntimeException {

    /**
     * Creates a wrapped exception.
     */
    public WrappedException(Throwable cause) {
        // Lets any throwable, checked or not, be raised as a RuntimeException.
        super(cause);
    }
}
