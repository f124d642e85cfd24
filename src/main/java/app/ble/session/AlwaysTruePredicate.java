package app.ble.session;

import unnamed.an0;
import unnamed.vn0;

public final class AlwaysTruePredicate extends vn0 implements an0 {
    public static final AlwaysTruePredicate INSTANCE = new AlwaysTruePredicate();

    public AlwaysTruePredicate() {
        super(1);
    }

    public final boolean test(Object obj) {
        return true;
    }

    @Override
    public Object invoke(Object obj) {
        return Boolean.valueOf(test(obj));
    }
}
