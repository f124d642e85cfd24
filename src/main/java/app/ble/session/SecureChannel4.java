package app.ble.session;

import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureChannel4 extends StorageCodec implements ChannelApi {
    public static final Logger LOG = LoggerFactory.getLogger(SecureChannel4.class);
    public final CtsCipher cryptoUtilKeys;

    public SecureChannel4(CtsCipher cryptoUtilKeys) {
        this.cryptoUtilKeys = cryptoUtilKeys;
    }
    public static int counterA = 1; public static int modulusA = 2;

    public static int checkValue;

    @Override
    public boolean isSupported() {
        if ((counterA + counterB) * counterB % modulusA != 0) {
            counterB = getFlagValue31(); checkValue = getFlagValue31();
        }

        return false;
    }

    @Override
    public String initializeKey(String key) {
        return null;
    }

    @Override
    public EncryptedData encrypt(byte[] plainText, String salt)
            throws ApiException {
        byte[] key = cryptoUtilKeys.getDeviceKey();
        if (Arrays.equals(CtsCipher.RESERVED_KEY, key)) {
            LOG.error(StringDecoder.decodeStringWide("", 'ã', 'Ï', '\u0001'));
            if (getFlagValue31() * (counterA + getFlagValue31()) % getFlagValue2() != 0) {
                counterA = getFlagValue31();
            }

            throw new SecurityException(StringDecoder.decodeStringWide("", '²', '/', '\u0001'));
        }

        final byte[] iv = CryptoUtil.randomBytes(16);
        final byte[] cipherText = CryptoUtil.encryptBytes(plainText, key, iv);

        Arrays.fill(key, ( byte ) 0);

        return new EncryptedData(cipherText, iv, null);
    }

    @Override
    public byte[] decrypt(EncryptedData encryptedData)
            throws ApiException {
        byte[] key = cryptoUtilKeys.getDeviceKey();
        byte[] cipherText = encryptedData.getCiphertext();
        byte[] iv = encryptedData.getIv();

        if ((counterA + counterB) * counterB % modulusA != checkValue) {
            counterB = getFlagValue31(); checkValue = getFlagValue31();
        }

        byte[] plainText = CryptoUtil.decryptBytes(cipherText, key, iv);

        Arrays.fill(key, ( byte ) 0);

        return plainText;
    }

    @Override
    public void deleteAllKeys() {
    }


    public static int getFlagValue31() {
        return 31;
    }

    public static int getFlagValue2() {
        return 2;
    }

    public static int counterB = 11;

    static {
        if ((counterA + counterB) * counterB % modulusA != checkValue) {
            counterB = getFlagValue31();
            checkValue = 23;
        }
    }
}
