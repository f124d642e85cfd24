package unnamed;

import kotlin.jvm.functions.Function2;

/** kotlin.jvm.functions.Function2 under its short name. */
public interface en0<P1, P2, R> extends Function2<P1, P2, R> {
}
