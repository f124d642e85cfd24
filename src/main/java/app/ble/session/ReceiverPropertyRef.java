package app.ble.session;

import unnamed.co0;
import unnamed.no0;
import unnamed.wn0;

/**
 * Property reference to the scanner of a {@link ReaderConnectionHandler}.
 */
public final class ReceiverPropertyRef extends wn0 {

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
        ReaderConnectionHandler.setScanner(connectionHandler, (BleScanner) value);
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
    public no0 getOwner() {
        return co0.a(ReaderConnectionHandler.class);
    }
}
