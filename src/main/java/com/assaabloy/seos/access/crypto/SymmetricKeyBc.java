/*
 * Implements SymmetricKey with BouncyCastle: AES_128 keys use the AES engine and any other
 * algorithm the DESede engine, for both CMAC and CBC. Each call builds a new cipher, so no engine
 * state lasts between calls; the only state shared with the caller is the IV array, which chaining
 * overwrites.
 */
package com.assaabloy.seos.access.crypto;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.DESedeEngine;
import org.bouncycastle.crypto.macs.CMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/** A SymmetricKey computed with BouncyCastle's AES or DESede engines. */
public final class SymmetricKeyBc implements SymmetricKey {
    private final EncryptionAlgorithm algorithm;
    private final byte[] key;

    public SymmetricKeyBc(EncryptionAlgorithm algorithm, byte[] key) {
        this.algorithm = algorithm;
        // The key bytes are copied, so later changes to the caller's array do not change this key.
        this.key = ArrayUtils.copy(key);
    }

    @Override
    public EncryptionAlgorithm algorithm() {
        return algorithm;
    }

    private BlockCipher engine() {
        return algorithm == EncryptionAlgorithm.AES_128 ? AESEngine.newInstance() : new DESedeEngine();
    }

    @Override
    public byte[] cmac(byte[] data) {
        CMac mac = new CMac(engine());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        // The output length is the MAC size CMac reports for this engine.
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }

    @Override
    public byte[] encrypt(byte[] data, byte[] iv, boolean chaining) {
        return process(true, data, iv, chaining);
    }

    @Override
    public byte[] decrypt(byte[] data, byte[] iv, boolean chaining) {
        return process(false, data, iv, chaining);
    }

    private byte[] process(boolean encrypt, byte[] data, byte[] iv, boolean chaining) {
        int blockSize = algorithm.blockSize();
        // No padding is applied: a 20-byte AES input fails here, while an empty input passes and
        // gives an empty result.
        if (data.length % blockSize != 0) {
            throw new SeosException("Data is not a whole number of blocks");
        }
        BlockCipher cipher = CBCBlockCipher.newInstance(engine());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        byte[] out = new byte[data.length];
        // Blocks go through the CBC cipher in order, which carries the chain from block to block
        // within this call.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            cipher.processBlock(data, offset, out, offset);
        }
        // With chaining, the last ciphertext block becomes the next IV: the output when
        // encrypting, the input when decrypting. For 32 bytes of AES data that is bytes 16 to 31,
        // and the caller's iv must have room for a whole block.
        if (chaining && data.length > 0) {
            byte[] last = Arrays.copyOfRange(encrypt ? out : data, data.length - blockSize, data.length);
            System.arraycopy(last, 0, iv, 0, blockSize);
        }
        return out;
    }
}
