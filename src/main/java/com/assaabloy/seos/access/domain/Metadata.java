/*
 * Parses the metadata object listed after an ADF's OID into a state byte and two UTF-8 texts, and
 * answers whether the deleted bit of the state is set.
 */
package com.assaabloy.seos.access.domain;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What the Seos applet lists beside an ADF's OID: its state (tag 85, bit 2 set once deleted), the key's external id
 * (tag 80) and readback URL (tag 81). Texts the card leaves out stay null.
 */
public final class Metadata {
    public static final SeosTag STATE = new SeosTag(0x85);
    public static final SeosTag EXTERNAL_ID = new SeosTag(0x80);
    public static final SeosTag READBACK_URL = new SeosTag(0x81);
    public static final int STATE_DELETED = 0x02;

    /**
     * State is 0 when the card sends no state object or an empty one, so a missing state reads as
     * not deleted.
     */
    private final int state;
    private final String externalId;
    private final String readbackUrl;

    public Metadata(int state, String externalId, String readbackUrl) {
        this.state = state;
        this.externalId = externalId;
        this.readbackUrl = readbackUrl;
    }

    public static Metadata parse(byte[] data) throws IOException {
        SeosInputStream in = new SeosInputStream(data);
        int state = 0;
        String externalId = null;
        String readbackUrl = null;
        // Objects with other tags are skipped; when a tag repeats, the later value wins.
        for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
            byte[] value = object.seosData();
            if (object.seosTag().equals(STATE) && value.length > 0) {
                // Only the first state byte counts: a value of 06 gives state 6, and 6 & 0x02 is
                // nonzero, so isDeleted returns true.
                state = value[0] & 0xFF;
            } else if (object.seosTag().equals(EXTERNAL_ID)) {
                externalId = new String(value, StandardCharsets.UTF_8);
            } else if (object.seosTag().equals(READBACK_URL)) {
                readbackUrl = new String(value, StandardCharsets.UTF_8);
            }
        }
        return new Metadata(state, externalId, readbackUrl);
    }

    public boolean isDeleted() {
        return (state & STATE_DELETED) != 0;
    }

    public String externalId() {
        return externalId;
    }

    public String readbackUrl() {
        return readbackUrl;
    }
}
