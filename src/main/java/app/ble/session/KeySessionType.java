package app.ble.session;

/** How a trigger's opening request is carried out: SESSION_A opens a network reader, SESSION_B opens it and waits,
 * SESSION_C opens the reader over BLE; NONE opens nothing. */
public enum KeySessionType {
    SESSION_A,
    SESSION_B,
    SESSION_C,
    NONE
}
