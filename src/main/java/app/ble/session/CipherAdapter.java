package app.ble.session;

import unnamed.DefaultKeyedProcessor;
import unnamed.KeyedProcessor;
import unnamed.ProcessorEngine;

public class CipherAdapter extends SecureChannel {
    public KeyedProcessor cipher = new DefaultKeyedProcessor(new ProcessorEngine());

    @Override
    public void wrap(byte[] inputArray, short inputOffset, short inputLength) {
        byte[] table = TransientMemory.makeByteArray(inputLength, (byte) 1);
        ByteUtil.arrayCopy(inputArray, inputOffset, table, (short) 0, inputLength);
        this.cipher.init(table);
    }

    @Override
    public void unwrap(byte[] inputArray, short inputOffset, short inputLength) throws CryptoError {
        this.cipher.update(inputArray, inputOffset, inputLength);
    }
}
