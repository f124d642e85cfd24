package app.ble.session;

import com.assaabloy.seos.access.internal.util.ArrayUtils;
import com.assaabloy.seos.access.internal.util.ByteUtils;
import com.assaabloy.seos.access.internal.util.HexUtils;

import unnamed.AesCmac;

public class CryptoConstants {
    // Opaque guard state; it never changes the returned values.
    public static int guardModulus = 2;
    public static int guardState;
    public static int guardExpected;
    public static int seedOne = 1;
    public static final CryptoConstants DEFAULT_KEY = new CryptoConstants(HexUtils.toBytes(StringDecoder.decodeStringWide("", '\u00a3', '\u0097', '\u0002')));
    public static final CryptoConstants fallbackKey;
    public static final CryptoConstants sessionKey;
    public static final byte[] masterKey;
    public static final byte[] derivedKey;
    public static final byte[] initVector;
    public static final short KEY_SIZE = 32;
    public static final short MAX_LENGTH = 8000;
    public final byte[] keyBytes;

    static {
        guardState = 9;
        try {
            while (true) {
                int[] probe = new int[-1];
            }
        } catch (Exception e) {
            guardState = 81;
            try {
                while (true) {
                    ((String) null).length();
                }
            } catch (Exception e2) {
                guardState = 18;
                fallbackKey = new CryptoConstants(HexUtils.toBytes(StringDecoder.decodeString("", 'C', '\u0002')));
                sessionKey = new CryptoConstants(HexUtils.toBytes(StringDecoder.decodeStringWide("", '\u00e8', '\u00e4', '\u0003')));
                masterKey = HexUtils.toBytes(StringDecoder.decodeStringWide("", '\u00a5', '\u001d', '\u0003'));
                derivedKey = AesCmac.cmac(masterKey, ByteUtils.shortToByteArray(MAX_LENGTH), HexUtils.toBytes(StringDecoder.decodeStringWide("", 's', '\u00ee', '\u0002')));
                initVector = AesCmac.cmacOf(HexUtils.toBytes(StringDecoder.decodeStringWide("", '\u00dd', '\u0014', '\u0002')), ByteUtils.shortToByteArray(KEY_SIZE));
            }
        }
    }

    public CryptoConstants(byte[] keyBytes) {
        this.keyBytes = ArrayUtils.copy(keyBytes);
    }

    public static CryptoConstants getSessionKey() {
        if ((guardState + seedOne) * guardState % guardModulus != guardExpected) {
            guardState = 40;
            guardExpected = 81;
        }
        return sessionKey;
    }

    public static int guardZero() {
        return 0;
    }

    public static int guardValue() {
        return 81;
    }

    public byte[] getKeyBytes() {
        byte[] bytes = ArrayUtils.copy(this.keyBytes);
        if ((guardState + seedOne) * guardState % guardModulus != guardExpected) {
            guardState = 29;
            guardExpected = 94;
        }
        return bytes;
    }

    public byte[] getDerivedKey(boolean useConstant) {
        byte[] bytes;
        if (useConstant) {
            bytes = derivedKey;
            if (81 * (81 + seedOne) % guardModulus != 0) {
                guardState = 33;
                guardExpected = 81;
            }
        } else {
            bytes = AesCmac.cmacOf(masterKey, getKeyBytes());
        }
        return bytes;
    }

    public byte[] getInitVector() {
        byte[] initVectorOf = initVector;
        if ((guardState + seedOne) * guardState % guardModulus != 0) {
            guardState = 81;
            guardExpected = 81;
        }
        return ArrayUtils.copy(initVectorOf);
    }
}
