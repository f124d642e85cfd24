package app.ble.session;

public interface Payload {
    PayloadType getPayloadType();

    byte[] getPayload();
}
