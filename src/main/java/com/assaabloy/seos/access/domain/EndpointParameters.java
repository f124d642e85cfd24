package com.assaabloy.seos.access.domain;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The endpoint parameters object of the Seos applet: the values it holds, by tag. */
public final class EndpointParameters {
    private final Map<SeosTag, byte[]> values = new HashMap<>();

    public EndpointParameters(byte[] data) {
        SeosInputStream in = new SeosInputStream(data);
        try {
            for (SeosObject object = in.readObject(); object != null; object = in.readObject()) {
                values.put(object.seosTag(), object.seosData());
            }
        } catch (IOException e) {
            throw new com.assaabloy.seos.access.util.SeosException("Malformed endpoint parameters", e);
        }
    }

    /** The value of a tag, or null when the object holds none. */
    public byte[] value(SeosTag tag) {
        byte[] value = values.get(tag);
        return value == null ? null : value.clone();
    }
}
