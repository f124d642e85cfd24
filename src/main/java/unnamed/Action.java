package unnamed;

/** kotlin.jvm.functions.Function0 under a readable name (a pm0). */
public interface Action<R> extends pm0<R> {
}
