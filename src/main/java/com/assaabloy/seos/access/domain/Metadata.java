package com.assaabloy.seos.access.domain;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * What the Seos applet lists beside an ADF's OID: whether it is active or deleted, and the key's texts (tag 80 its
 * external id, 81 its readback URL, 82 its type). Fields the card leaves out stay null.
 */
public final class Metadata {
    public static final SeosTag STATE = new SeosTag(0x85);
    public static final int STATE_ACTIVE = 0x01;
    public static final int STATE_DELETED = 0x02;

    private final int state;
    private final String externalId;
    private final String readbackUrl;
    private final String type;

    public Metadata(int state, String externalId, String readbackUrl, String type) {
        this.state = state;
        this.externalId = externalId;
        this.readbackUrl = readbackUrl;
        this.type = type;
    }

    public static Metadata parse(byte[] data) throws IOException {
        SeosInputStream in = new SeosInputStream(data);
        int state = 0;
        String[] texts = new String[3];
        for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
            int tag = object.seosTag().tag();
            if (object.seosTag().equals(STATE) && object.seosData().length > 0) {
                state = object.seosData()[0] & 0xFF;
            } else if (tag >= 0x80 && tag <= 0x82) {
                texts[tag - 0x80] = new String(object.seosData(), StandardCharsets.UTF_8);
            }
        }
        return new Metadata(state, texts[0], texts[1], texts[2]);
    }

    public boolean isActive() {
        return (state & STATE_ACTIVE) != 0;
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

    public String type() {
        return type;
    }
}
