package app.ble.session;

/** A cipher for the SDK's stored data: encrypts under a key chosen by channel and decrypts what it encrypted. */
public interface ChannelApi {
    /** The key channels; each one's key is stored under its name. */
    enum Channel {
        DEFAULT;

        public Channel getAlgorithm() {
            return this;
        }

        /** The channel of this name, or the fallback when there is none. */
        public static Channel parse(String name, Channel fallback) {
            for (Channel channel : values()) {
                if (channel.name().equals(name)) {
                    return channel;
                }
            }
            return fallback;
        }
    }

    EncryptedData encrypt(byte[] plaintext, String channel);

    byte[] decrypt(EncryptedData data);

    /** Creates the channel's key afresh and returns its alias. */
    String initializeKey(String channel);

    boolean isSupported();

    void deleteAllKeys();
}
