package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.OtpCounter;
import com.assaabloy.seos.access.domain.OtpValue;
import com.assaabloy.seos.access.domain.SeosTag;

/** The objects that GET DATA reads from the Seos applet: each one's tag and the type its value is read into. */
public final class SeosObjects<T> {
    interface Reader<T> {
        T read(SeosTag tag, byte[] value);
    }

    public static final SeosObjects<EndpointParameters> ENDPOINT_PARAMETERS =
            new SeosObjects<>(new SeosTag(0xDF1A), (tag, value) -> new EndpointParameters(value));
    public static final SeosObjects<OtpValue> OTP_VALUE =
            new SeosObjects<>(new SeosTag(0xDF1B), (tag, value) -> new OtpValue(value));
    public static final SeosObjects<OtpCounter> OTP_COUNTER_VALUE =
            new SeosObjects<>(new SeosTag(0xDF1C), (tag, value) -> new OtpCounter(value));

    private final SeosTag tag;
    private final Reader<T> reader;

    private SeosObjects(SeosTag tag, Reader<T> reader) {
        this.tag = tag;
        this.reader = reader;
    }

    /** Any data object, read by its tag. */
    public static SeosObjects<DataObject> dataObject(SeosTag tag) {
        return new SeosObjects<>(tag, DataObject::new);
    }

    public SeosTag tag() {
        return tag;
    }

    T read(byte[] value) {
        return reader.read(tag, value);
    }
}
