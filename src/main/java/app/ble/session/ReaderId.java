package app.ble.session;

/** Identifies an NFC reader in connection events; an NFC reader does not tell who it is, so it has no fields. */
public final class ReaderId {
}
