package unnamed;

import kotlin.TypeCastException;

/** The name the mobile-keys files use for Kotlin's TypeCastException. */
public class IllegalStateError extends TypeCastException {
    public IllegalStateError(String message) {
        super(message);
    }
}
