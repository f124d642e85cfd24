package unnamed;

import kotlin.jvm.functions.Function1;

/** kotlin.jvm.functions.Function1 under its short name. */
public interface an0<P, R> extends Function1<P, R> {
}
