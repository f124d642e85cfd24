package com.assaabloy.mobilekeys.api.ble;

import android.content.Context;

import app.ble.session.OpeningRequest;

/** Decides from what the scan sees whether, and how, a reader is opened. */
public abstract class OpeningTrigger {
    protected BleScanner scanner;

    /** Binds the trigger to the scanner whose readers it sees. */
    public OpeningTrigger create(BleScanner scanner) {
        this.scanner = scanner;
        return this;
    }

    public abstract void start();

    public abstract void stop();

    public abstract void readersInRange();

    public abstract void noReadersInRange();

    /** The request for a reader just seen; its session type is NONE when nothing is to be opened. */
    public abstract OpeningRequest onScanReceivedInternal(Context context, Reader reader);

    public abstract void sessionFinished(String readerAddress, OpeningStatus openingStatus, OpeningType openingType);
}
