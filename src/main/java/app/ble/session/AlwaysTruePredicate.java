/*
 * A shared one-argument Kotlin function that accepts any object, null included, and always yields
 * true, boxed by invoke.
 */
package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTruePredicate extends Lambda implements Function1 {
    public static final AlwaysTruePredicate INSTANCE = new AlwaysTruePredicate();

    public AlwaysTruePredicate() {
        // Passes arity 1 to Kotlin's Lambda base.
        super(1);
    }

    public final boolean test(Object obj) {
        return true;
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(test(obj));
    }
}
