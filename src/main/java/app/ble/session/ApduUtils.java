package app.ble.session;

import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.math.BigInteger;
import java.util.Arrays;

import com.assaabloy.seos.access.internal.util.ByteUtils;

public final class ApduUtils {
    public static final int BLOCK_SIZE = 8;
    public static final int MAC_SIZE = 32;

    public static byte[] copyEightBytes(byte[] in) {
        return in != null ? Arrays.copyOf(in, BLOCK_SIZE) : null;
    }

    public static byte[] toFixedBytes(BigInteger in) {
        return ByteUtils.toFixedLength(MAC_SIZE, in);
    }

    public static void verifyMac(byte[] calculated, byte[] received) {
        if (!Arrays.equals(calculated, received)) {
            throw new SeosException("Invalid MAC, expected: " + HexUtils.toHex(received) + ", calculated: " + HexUtils.toHex(calculated));
        }
    }
}
