package unnamed;

import kotlin.jvm.functions.Function0;

/** kotlin.jvm.functions.Function0 under its short name. */
public interface pm0<R> extends Function0<R> {
}
