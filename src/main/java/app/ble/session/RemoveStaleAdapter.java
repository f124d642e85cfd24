package app.ble.session;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.Reflection;
import kotlin.Unit;

public final class RemoveStaleAdapter extends FunctionReference implements Function1 {
    public RemoveStaleAdapter(DeviceScanner changeToConsume) {
        super(1, changeToConsume);
    }

    public final void onValue(long value) {
        ((DeviceScanner) receiver).removeStale(value);
    }

    @Override
    public Object invoke(Object value) {
        onValue(((Number) value).longValue());
        return Unit.INSTANCE;
    }

    @Override
    public final String getName() {
        return DecodeTables.decodeString("", '\u00d2', '\u0005');
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(DeviceScanner.class);
    }

    @Override
    public final String getSignature() {
        return DecodeTables.decodeStringWide("", '\u00d1', '\u00dd', '\u0002');
    }
}
