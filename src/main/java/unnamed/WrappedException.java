package unnamed;

import org.bouncycastle.crypto.io.CipherIOException;

public class WrappedException extends CipherIOException {

    /**
     * Passes message and cause to CipherIOException unchanged.
     */
    public WrappedException(String message, Throwable cause) {
        super(message, cause);
    }
}
