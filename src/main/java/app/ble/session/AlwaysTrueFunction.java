package app.ble.session;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public final class AlwaysTrueFunction extends Lambda implements Function2 {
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
