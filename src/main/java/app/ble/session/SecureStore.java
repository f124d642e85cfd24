package app.ble.session;

/**
 * SecureStore - store of the secure element vault data.
 *
 */
public interface SecureStore {

    void refresh();

    KeyData getVaultHandle();

    boolean writeChunks(byte[][] pages);
}
