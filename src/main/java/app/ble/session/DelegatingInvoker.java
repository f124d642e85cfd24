package app.ble.session;

import unnamed.Action;
import unnamed.vn0;

/**
 * Function without arguments that delegates its invocation to another function.
 */
public final class DelegatingInvoker extends vn0 implements Action {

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
