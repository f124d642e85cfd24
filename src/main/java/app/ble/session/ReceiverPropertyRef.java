/*
 * Bound Kotlin property reference over a ReaderConnectionHandler's scanner. get reads it through
 * requireScanner and set writes it through the handler's static setter, while name, signature and
 * owner describe the property for Kotlin reflection.
 */
package app.ble.session;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;
import kotlin.jvm.internal.MutablePropertyReference0;

/**
 * Property reference to the scanner of a {@link ReaderConnectionHandler}.
 */
public final class ReceiverPropertyRef extends MutablePropertyReference0 {

    public ReceiverPropertyRef(ReaderConnectionHandler receiver) {
        super(receiver);
    }

    @Override
    public Object get() {
        ReaderConnectionHandler connectionHandler = (ReaderConnectionHandler) receiver;
        return ReaderConnectionHandler.requireScanner(connectionHandler);
    }

    public void set(Object value) {
        ReaderConnectionHandler connectionHandler = (ReaderConnectionHandler) receiver;
        // The value is cast to AbstractBleAdvertiser, so any other type throws ClassCastException.
        ReaderConnectionHandler.access$setReaderScanner$p(connectionHandler, (AbstractBleAdvertiser) value);
    }

    @Override
    public String getName() {
        return StringDecoder.decodeString("", (char) 4, (char) 0);
    }

    @Override
    public String getSignature() {
        return StringDecoder.decodeStringWide(
                "",
                (char) 197,
                '9',
                (char) 3
        );
    }

    @Override
    public KDeclarationContainer getOwner() {
        // Resolves the owner as the Kotlin class of ReaderConnectionHandler, not of this
        // reference.
        return Reflection.getOrCreateKotlinClass(ReaderConnectionHandler.class);
    }
}
