package app.ble.session;

import unnamed.Action;
import unnamed.pm0;
import kotlin.jvm.internal.Lambda;

/**
 * Function without arguments that delegates its invocation to another function.
 */
public final class DelegatingInvoker extends Lambda implements Action {

    public final pm0 delegate;

    public DelegatingInvoker(pm0 delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        return delegate.invoke();
    }

}
