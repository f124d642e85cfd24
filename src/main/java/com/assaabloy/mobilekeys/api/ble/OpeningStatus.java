package com.assaabloy.mobilekeys.api.ble;

/** The outcome of an opening. */
public enum OpeningStatus {
    SUCCESS,
    REJECTED,
    READER_ANTI_PASSBACK,
    READER_FAILURE,
    TIMED_OUT,
    BUSY,
    BLUETOOTH_COMMUNICATION_FAILED
}
