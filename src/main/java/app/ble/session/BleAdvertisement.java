package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.RssiConfiguration;
import com.assaabloy.mobilekeys.api.ble.profile.CommunicationProfileVersion;
import com.assaabloy.seos.access.internal.util.HexUtils;

import java.io.ByteArrayOutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;
import java.util.UUID;

public class BleAdvertisement {
    public static final byte ADV_FLAG_MSB = (byte) 128;
    public static final byte ADV_VERSION_TAG = (byte) 16;
    public static final byte ADV_FLAG_ALT = (byte) 64;
    public static final byte ADV_FLAG_DEFAULT = (byte) 64;
    public static final byte ADV_NONE = (byte) 0;
    public static final byte ADV_MASK_HIGH = (byte) -16;
    public static final byte ADV_MASK_LOW = (byte) 15;
    public static final byte[] ZERO_PADDING = new byte[]{(byte) 0, (byte) 0, (byte) 0};
    public static final int HEADER_LENGTH = 4;
    public static final int PROFILE_ID = 1;
    public static final short SERVICE_CODE = (short) 302;
    public final boolean isConnectable;
    public final boolean isPrivate;
    public final byte[] payload;
    public final byte profileVersion;
    public final boolean supportsRecurring;
    public final String displayName;
    public Set<OpeningType> openingTypes;
    public RssiConfiguration rssiConfig;

    public BleAdvertisement(
            byte b,
            int i,
            int i2,
            int i3,
            int i4,
            boolean z,
            boolean z2,
            boolean z3,
            byte[] bArr,
            String str,
            Set<OpeningType> set) {
        this.profileVersion = b;
        this.supportsRecurring = z;
        this.isPrivate = z2;
        this.isConnectable = z3;
        this.payload = bArr;
        this.displayName = str;
        this.openingTypes = set;
        this.rssiConfig = new RssiConfiguration(i, i2, i3, i4);
    }

    public static BleAdvertisement parseIfValid(ByteBuffer buffer, Short sh, BleAdvertisement bleAdvertisement2) {
        try {
            if (sh == (short) 302) {
                // High nibble holds the profile id, low nibble the length of the profile data
                byte b = buffer.get();
                byte b2 = (byte) ((b & -16) >>> 4);
                if (b2 == PROFILE_ID) {
                    ByteBuffer duplicate = buffer.slice();
                    int min = Math.min(duplicate.limit(), (int) ((byte) (b & 15)));
                    ((Buffer) duplicate).limit(min);
                    ((Buffer) buffer).position(buffer.position() + min);
                    byte[] bArr = new byte[buffer.remaining()];
                    buffer.get(bArr);
                    return fromBuffer(duplicate, b2, bArr);
                }
                return bleAdvertisement2;
            }
            return bleAdvertisement2;
        } catch (Exception unused) {
            return bleAdvertisement2;
        }
    }

    public static byte[] buildServiceData(Set<OpeningType> set, int i) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int byteValue = 0;
        for (OpeningType it : set) {
            byteValue = (byte) (byteValue | it.supportedBitMask());
        }
        byteArrayOutputStream.write(18);
        byteArrayOutputStream.write(byteValue);
        byteArrayOutputStream.write(i);
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] buildAdvertisementBytes(
            Set<OpeningType> set,
            int i,
            int i2,
            int i3,
            int i4,
            boolean z,
            boolean z2,
            boolean z3,
            boolean z4,
            int i5,
            int i6) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte byteValue = z ? (byte) 21 : (byte) 20;
        byte b = z2 ? (byte) 0 : ADV_FLAG_MSB;
        if (z3) {
            b = (byte) (b | 64);
        }
        if (z4) {
            byteValue = (byte) (byteValue + 6);
            b = (byte) (b | 16);
        }
        for (OpeningType it : set) {
            b = (byte) (b | it.supportedBitMask());
        }
        byteArrayOutputStream.write(byteValue);
        byteArrayOutputStream.write(b);
        byteArrayOutputStream.write(i);
        byteArrayOutputStream.write(i2);
        byteArrayOutputStream.write(i3);
        if (z) {
            byteArrayOutputStream.write(i4);
        }
        if (z4) {
            for (byte byteValue2 : encodeInt(i5)) {
                byteArrayOutputStream.write(byteValue2);
            }
            byteArrayOutputStream.write((i6 >> 8) & 255);
            byteArrayOutputStream.write(i6 & 255);
        }
        return byteArrayOutputStream.toByteArray();
    }

    public static byte[] encodeInt(int i) {
        return new byte[]{};
    }

    public static UUID toServiceUuid(String str, int i) {
        return buildUuid(str, i);
    }

    public static UUID toCharacteristicUuid(String str, int i) {
        return buildUuid(str, i);
    }

    public static UUID toDescriptorUuid(String str, int i) {
        return buildUuid(str, i);
    }

    // The base string is completed with three zero bytes; the id is or-ed into the low bits
    public static UUID buildUuid(String str, Integer num) {
        UUID fromString = UUID.fromString(str + HexUtils.toHex(ZERO_PADDING));
        return new UUID(fromString.getMostSignificantBits(), fromString.getLeastSignificantBits() | ((long) num));
    }

    public static String unsignedByteToString(byte b) {
        return String.valueOf((b) & 255);
    }

    public static String unsignedShortToString(short s) {
        return String.valueOf((s) & 65535);
    }

    public static BleAdvertisement fromBuffer(ByteBuffer buffer, byte b, byte[] bArr) {
        boolean z;
        EnumSet<OpeningType> openingTypes = EnumSet.noneOf(OpeningType.class);
        byte b2 = buffer.get();
        boolean z3 = (64 & b2) != 0;
        if ((b2 & -128) == 0) {
            z = true;
        } else {
            z = false;
        }
        for (OpeningType openingType : OpeningType.values()) {
            if ((openingType.supportedBitMask() & b2) != 0) {
                openingTypes.add(openingType);
            }
        }
        byte rssi1M = (byte) buffer.get();
        byte rssi1MExcellent = buffer.hasRemaining() ? buffer.get() : (byte) 0;
        byte rssi1MGood = buffer.hasRemaining() ? buffer.get() : (byte) 0;
        byte rssi1MLow = buffer.hasRemaining() ? buffer.get() : (byte) 181;
        buffer.hasRemaining();
        return new BleAdvertisement(b, rssi1M, rssi1MExcellent, rssi1MGood, rssi1MLow, z, z3, false, bArr, null, openingTypes);
    }

    public boolean supportsOpeningType(OpeningType openingType) {
        return this.openingTypes.contains(openingType);
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public CommunicationProfileVersion getCommunicationProfileVersion() {
        byte profileVersion = this.profileVersion;
        if (profileVersion == (byte) 1) {
            return CommunicationProfileVersion.V1;
        }
        if (profileVersion == (byte) 0) {
            return CommunicationProfileVersion.V0;
        }
        return CommunicationProfileVersion.V1NA;
    }

    public boolean isConnectable() {
        return this.isConnectable;
    }

    public RssiConfiguration getRssiConfiguration() {
        return this.rssiConfig;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public byte getProfileVersionByte() {
        return this.profileVersion;
    }

    public boolean getSupportsRecurring() {
        return this.supportsRecurring;
    }

    public Set<OpeningType> getOpeningTypes() {
        return Collections.unmodifiableSet(this.openingTypes);
    }

    public boolean isPrivate() {
        return this.isPrivate;
    }

    public static String toDisplayString(ByteBuffer buffer) {
        try {
            byte b = buffer.get();
            byte b2 = buffer.get();
            byte b3 = buffer.get();
            byte b4 = buffer.get();
            short s = buffer.getShort();
            return String.format(StringDecoder.decodeString("",'\u008f','\u0001'), unsignedByteToString(b4), unsignedByteToString(b3), unsignedByteToString(b2), unsignedByteToString(b), unsignedShortToString(s));
        } catch (Exception unused) {
            return null;
        }
    }
}
