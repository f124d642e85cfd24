package app.ble.session;

import unnamed.en0;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueFunction extends Lambda implements en0 {
    public static final AlwaysTrueFunction INSTANCE = new AlwaysTrueFunction();

    public AlwaysTrueFunction() {
        super(2);
    }

    public final boolean accept(Object first, Object second) {
        return true;
    }

    @Override // unnamed.BinaryOperation
    public Object invoke(Object p1, Object p2) {
        return accept(p1, p2);
    }
}
