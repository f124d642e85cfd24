package app.ble.session;

import unnamed.Action;
import kotlin.jvm.internal.Lambda;

/**
 * Function without arguments that delegates its invocation to another function.
 */
public final class DelegatingInvoker extends Lambda implements Action {

    public final Action delegate;

    public DelegatingInvoker(Action delegate) {
        super(0);
        this.delegate = delegate;
    }

    @Override
    public final Object invoke() {
        return delegate.invoke();
    }

}
