package app.ble.session;

import kotlin.reflect.KClass;
import kotlin.jvm.internal.MutablePropertyReference0;
import kotlin.jvm.internal.Reflection;

public final class ScannerPropertyReference extends MutablePropertyReference0 {
    @Override
    public Object get() {
        AbstractBleAdvertiser scanner;
        scanner = ReaderConnectionHandler.requireScanner((ReaderConnectionHandler) this.receiver);
        return scanner;
    }

    public void set(Object value) {
        ReaderConnectionHandler.access$setReaderScanner$p((ReaderConnectionHandler) this.receiver, (AbstractBleAdvertiser) value);
    }

    public ScannerPropertyReference(ReaderConnectionHandler delegate) {
        super(delegate);
    }

    @Override
    public String getName() {
        return StringDecoder.decodeString("", 'X', '\u0003');
    }

    @Override
    public KClass getOwner() {
        return Reflection.getOrCreateKotlinClass(ReaderConnectionHandler.class);
    }

    @Override
    public String getSignature() {
        return StringDecoder.decodeStringWide("", '\u009a', '\u00a0', '\u0001');
    }
}
