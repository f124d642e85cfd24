package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** A reader reached by some transport: it sends command APDUs and takes the answers. */
public interface SeosResource {
    void open();

    /** The reader's next command, or null once it has no more. */
    ApduCommand read();

    void write(ApduResult result);

    void close();
}
