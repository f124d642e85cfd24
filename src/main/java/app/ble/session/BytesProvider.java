package app.ble.session;

public interface BytesProvider {
    byte[] getBytes();
}
