package app.ble.session;

import kotlin.jvm.internal.Intrinsics;

public class KeyedPayload implements Payload {
    public final byte[] payload;
    public final PayloadType payloadType;

    @Override // app.ble.session.Payload
    public PayloadType getPayloadType() {
        return this.payloadType;
    }

    @Override // app.ble.session.Payload
    public byte[] getPayload() {
        return this.payload;
    }

    public KeyedPayload(byte[] payload, PayloadType payloadType) {
        Intrinsics.checkNotNullParameter(payload, EncodedStrings.decodeStringWide("", 'ä', (char) 159, '\u0003'));
        Intrinsics.checkNotNullParameter(payloadType, EncodedStrings.decodeStringWide("", (char) 179, ']', '\u0001'));
        this.payload = payload;
        this.payloadType = payloadType;
    }
}
