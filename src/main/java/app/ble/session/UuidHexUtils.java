package app.ble.session;

import com.assaabloy.seos.access.internal.util.HexUtils;

import java.nio.ByteBuffer;
import java.util.UUID;

import kotlin.jvm.internal.Intrinsics;

public final class UuidHexUtils {
    public final static byte[] uuidToBytes(UUID uuid) {
        Intrinsics.checkNotNullParameter(uuid, EncodedStrings.decodeStringWide("", '\u0001', (char) 169, '\0'));
        ByteBuffer allocate = ByteBuffer.wrap(new byte[16]);
        ByteBuffer putLong = allocate.putLong(uuid.getMostSignificantBits());
        ByteBuffer putLong2 = putLong.putLong(uuid.getLeastSignificantBits());
        byte[] array = putLong2.array();
        return array;
    }

    public static final byte[] hexToBytes(String in) {
        Intrinsics.checkNotNullParameter(in, EncodedStrings.decodeString("", 'ë', '\u0003'));
        return HexUtils.toBytes(in);
    }

    public static final String bytesToHex(byte[] in) {
        Intrinsics.checkNotNullParameter(in, EncodedStrings.decodeString("", 'ç', '\u0001'));
        return HexUtils.toHex(in);
    }
}
