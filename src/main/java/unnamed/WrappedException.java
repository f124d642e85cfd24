package unnamed;

public class WrappedException extends nw0 {

    /**
     * Passes message and cause to nw0 unchanged.
     */
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
