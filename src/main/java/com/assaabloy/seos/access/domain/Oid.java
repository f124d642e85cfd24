/*
 * Represents an ADF's OID as a tag 06 object, with a dotted text form and equality by value bytes,
 * so it can serve as a map key.
 */
package com.assaabloy.seos.access.domain;

import com.assaabloy.seos.access.internal.util.HexUtils;

/** The object identifier (tag 06) that names an ADF, a key's application file on the Seos applet. */
public final class Oid extends SeosObject {
    public static final SeosTag TAG = new SeosTag(0x06);

    public Oid(byte[] value) {
        super(TAG, value);
    }

    /** The OID in its dotted form. */
    public String value() {
        byte[] bytes = seosData();
        if (bytes.length == 0) {
            return "";
        }
        StringBuilder text = new StringBuilder();
        // The first byte holds the first two arcs: 0x2B is 43, which gives 1.3.
        text.append((bytes[0] & 0xFF) / 40).append('.').append((bytes[0] & 0xFF) % 40);
        long arc = 0;
        for (int i = 1; i < bytes.length; i++) {
            // Each later arc is base-128 with the high bit set on all but its last byte: 0x86 0x48
            // gives 6 × 128 + 72 = 840.
            arc = (arc << 7) | (bytes[i] & 0x7F);
            if ((bytes[i] & 0x80) == 0) {
                text.append('.').append(arc);
                arc = 0;
            }
        }
        return text.toString();
    }

    @Override
    public boolean equals(Object other) {
        // Compares the hex texts, so two OIDs with the same bytes are equal and share a hash code.
        return other instanceof Oid && HexUtils.toHex(seosData()).equals(HexUtils.toHex(((Oid) other).seosData()));
    }

    @Override
    public int hashCode() {
        return HexUtils.toHex(seosData()).hashCode();
    }
}
