package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.HexUtils;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The endpoint parameters object of the Seos applet, one value a tag: the Seos id (hex), the applet's, tools' and
 * file system's versions and the SNMP user name (texts), the file system size and algorithm ids (numbers).
 */
public final class EndpointParameters {
    public static final SeosTag SEOS_ID = new SeosTag(0x80);
    public static final SeosTag APP_VERSION = new SeosTag(0x81);
    public static final SeosTag TOOLS_VERSION = new SeosTag(0x82);
    public static final SeosTag FILE_SYSTEM_VERSION = new SeosTag(0x83);
    public static final SeosTag FILE_SYSTEM_SIZE = new SeosTag(0x84);
    public static final SeosTag ENCRYPTION_ALGORITHM = new SeosTag(0x85);
    public static final SeosTag HASH_ALGORITHM = new SeosTag(0x86);
    public static final SeosTag USERNAME = new SeosTag(0x87);

    private final Map<SeosTag, byte[]> values = new HashMap<>();

    public EndpointParameters(byte[] data) {
        SeosInputStream in = new SeosInputStream(data);
        try {
            for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
                values.put(object.seosTag(), object.seosData());
            }
        } catch (IOException e) {
            throw new SeosException("Malformed endpoint parameters", e);
        }
    }

    public String seosId() {
        return HexUtils.toHex(values.get(SEOS_ID));
    }

    /** A text value, or null when the applet gave none. */
    public String text(SeosTag tag) {
        byte[] value = values.get(tag);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    /** A big-endian number, or -1 when the applet gave none. */
    public long number(SeosTag tag) {
        byte[] value = values.get(tag);
        if (value == null) {
            return -1;
        }
        long number = 0;
        for (byte b : value) {
            number = (number << 8) | (b & 0xFF);
        }
        return number;
    }
}
