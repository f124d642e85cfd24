package app.ble.session;

public interface CryptoChannel extends CryptoObject, KeyObject {
    void processChunk(byte[] input, short length, short mode) throws CardCryptoException;

    short finishChunk(byte[] inputBuffer, short headerFlags) throws CardCryptoException;
}
