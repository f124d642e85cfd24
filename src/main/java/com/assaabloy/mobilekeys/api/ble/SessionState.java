package com.assaabloy.mobilekeys.api.ble;

/** The states of a BLE session with a reader or a central. */
public enum SessionState {
    CONNECTING,
    CONNECTED,
    DISCOVERING,
    DISCOVERED,
    MTU_UPDATED,
    SUBSCRIBING,
    SUBSCRIBED,
    UNSUBSCRIBED,
    TRANSMIT,
    RECEIVE,
    DISCONNECTING,
    DISCONNECTED,
    TIMEOUT,
    CLOSED;

    /** Once in a final state the session is over. */
    public boolean isFinal() {
        return this == DISCONNECTED || this == TIMEOUT || this == CLOSED;
    }

    /** A link lost while still connecting may be tried again. */
    public boolean canReconnect() {
        return this == CONNECTING;
    }
}
