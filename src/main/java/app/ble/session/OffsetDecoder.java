package app.ble.session;

public abstract class OffsetDecoder {
    public abstract String decodeWithOffset(String str, char c, char c2);

    public OffsetDecoder() {
    }
}
