package app.ble.session;

/** Kind of a keyed payload; no constant is named by the callers. */
public enum PayloadType {
}
