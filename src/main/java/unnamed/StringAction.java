package unnamed;

/** kotlin.jvm.functions.Function1 under a readable name (an an0). */
public interface StringAction<P, R> extends an0<P, R> {
}
