package app.ble.session;

import unnamed.an0;
import unnamed.vn0;

public final class ToStringFunction extends vn0 implements an0<Object, String> {
    public static final ToStringFunction INSTANCE = new ToStringFunction();

    @Override
    public final String invoke(Object it) {
        return String.valueOf(it);
    }

    public ToStringFunction() {
        super(1);
    }
}
