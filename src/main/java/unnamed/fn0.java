package unnamed;

import kotlin.jvm.functions.Function3;

/** kotlin.jvm.functions.Function3 under its short name. */
public interface fn0<P1, P2, P3, R> extends Function3<P1, P2, P3, R> {
}
