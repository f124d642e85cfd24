package app.ble.session;

/** Marker of the card runtime's BER-TLV and block helpers (BerUtil); callers name no member. */
public interface BerCodec {
}
