/*
 * Provides a single shared one-argument function that turns any object into its string form.
 */
package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/**
 * joinTo$default swaps INSTANCE in when bit 4 of its mask is set.
 */
public final class ToStringFunction extends Lambda<String> implements Function1<Object, String> {
    public static final ToStringFunction INSTANCE = new ToStringFunction();

    @Override
    public final String invoke(Object it) {
        // A null input gives the text "null".
        return String.valueOf(it);
    }

    public ToStringFunction() {
        // Passes arity 1 to Lambda.
        super(1);
    }
}
