/*
 * Builds the Command objects for GET DATA, LIST ADF and ENABLE/DISABLE ADF, each pairing an
 * ApduCommand with a parseResponse that turns the answer's data into a typed value. The tlv helper
 * encodes command data, and SeosInputStream decodes answers object by object.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosInputStream;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.domain.SeosTag;
import com.assaabloy.seos.access.internal.util.FluentOutputStream;
import com.assaabloy.seos.access.util.SeosException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/** The commands of the Seos applet that the SDK sends. */
public final class Commands {
    public static final int CLA_PROPRIETARY = 0x80;
    public static final int INS_GET_DATA = 0xCB;
    public static final int INS_LIST_ADF = 0x3C;
    public static final int INS_ENABLE_DISABLE_ADF = 0x3E;
    public static final SeosTag TAG_LIST = new SeosTag(0x5C);
    public static final SeosTag ADF_METADATA = new SeosTag(0xA0);

    private Commands() {
    }

    /**
     * Writes the tag bytes, a BER length and the value, in that order.
     */
    static byte[] tlv(SeosTag tag, byte[] value) {
        return new FluentOutputStream().write(tag.toBytes()).writeLength(value.length).write(value).toByteArray();
    }

    /** GET DATA of one object; the answer is the object's TLV. */
    public static <T> Command<T> getSeosObject(final SeosObjects<T> object) {
        // The data is a tag list holding the wanted tag: for ENDPOINT_PARAMETERS it is 5C 02 DF
        // 1A.
        ApduCommand apdu = new ApduCommand(0x00, INS_GET_DATA, 0x3F, 0xFF, tlv(TAG_LIST, object.tag().toBytes()), 0);
        return new Command<T>(apdu) {
            @Override
            public T parseResponse(byte[] data) throws IOException {
                SeosObject tlv = new SeosInputStream(data).readObject();
                // Only the first object of the answer is read; an empty answer (null) or an object
                // with another tag is rejected rather than read as the wrong type.
                if (tlv == null || !tlv.seosTag().equals(object.tag())) {
                    throw new SeosException("Response holds no object of tag " + object.tag().tag());
                }
                return object.read(tlv.seosData());
            }
        };
    }

    /**
     * Lists the ADFs: each OID (tag 06) followed by its metadata (tag A0) when asked for.
     *
     * @param withMetadata  ask for each ADF's metadata
     * @param withDeleted   list the deleted ADFs too
     */
    public static Command<Map<Oid, Metadata>> listAdf(boolean withMetadata, final boolean withDeleted) {
        // P1 bit 1 asks for metadata and bit 2 for deleted ADFs: both true gives 0x03, neither
        // gives 0x00.
        int p1 = (withMetadata ? 0x01 : 0) | (withDeleted ? 0x02 : 0);
        return new Command<Map<Oid, Metadata>>(new ApduCommand(CLA_PROPRIETARY, INS_LIST_ADF, p1, 0x00, null, 0)) {
            @Override
            public Map<Oid, Metadata> parseResponse(byte[] data) throws IOException {
                // LinkedHashMap keeps the ADFs in the order the card listed them.
                Map<Oid, Metadata> adfs = new LinkedHashMap<>();
                SeosInputStream in = new SeosInputStream(data);
                // Holds the last OID seen so the metadata object after it is attached to it;
                // metadata arriving before any OID is skipped.
                Oid oid = null;
                for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
                    if (object.seosTag().equals(Oid.TAG)) {
                        oid = new Oid(object.seosData());
                        // The OID goes in with null metadata first, so it stays listed with null
                        // when no metadata object follows it.
                        adfs.put(oid, null);
                    } else if (object.seosTag().equals(ADF_METADATA) && oid != null) {
                        Metadata metadata = Metadata.parse(object.seosData());
                        // A deleted ADF is removed from the map when withDeleted is false, even
                        // though the card listed it; objects with any other tag are ignored.
                        if (metadata.isDeleted() && !withDeleted) {
                            adfs.remove(oid);
                        } else {
                            adfs.put(oid, metadata);
                        }
                    }
                }
                return adfs;
            }
        };
    }

    /** Activates (enable true) or deactivates an ADF. */
    public static Command<Void> enableDisableAdf(Oid oid, boolean enable) {
        // P1 is 01 to enable and 00 to disable; the data is the OID as a TLV (06, length, value)
        // and no response data is asked for.
        ApduCommand apdu = new ApduCommand(CLA_PROPRIETARY, INS_ENABLE_DISABLE_ADF, enable ? 0x01 : 0x00, 0x00,
                tlv(Oid.TAG, oid.seosData()), null);
        return new Command<Void>(apdu) {
            @Override
            public Void parseResponse(byte[] data) {
                // Any response data is ignored; success shows only through the status word.
                return null;
            }
        };
    }
}
