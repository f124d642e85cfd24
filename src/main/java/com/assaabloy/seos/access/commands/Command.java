package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.io.IOException;

/** A command for the Seos applet: the APDU it sends and how the data of a successful answer is read. */
public abstract class Command<T> {
    private final ApduCommand apdu;

    protected Command(ApduCommand apdu) {
        this.apdu = apdu;
    }

    public ApduCommand apdu() {
        return apdu;
    }

    /** Reads the response data (never empty) of a successful answer. */
    public abstract T parseResponse(byte[] data) throws IOException;
}
