package app.ble.session;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Function without arguments that delegates its invocation to another function.
 */
public final class DelegatingInvoker extends Lambda implements Function0 {

    public final Function0 delegate;

    public DelegatingInvoker(Function0 delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        return delegate.invoke();
    }

}
