package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** An NFC (host card emulation) reader connection opened, closed (with the reason) or reported information. */
public final class HceConnectionEvent {
    private final Object readerId;
    private final ReaderConnectionEventType eventType;
    private final int reason;
    private final ReaderConnectionInfoType infoType;

    public HceConnectionEvent(Object readerId, ReaderConnectionEventType eventType, int reason, ReaderConnectionInfoType infoType) {
        this.readerId = readerId;
        this.eventType = eventType;
        this.reason = reason;
        this.infoType = infoType;
    }

}
