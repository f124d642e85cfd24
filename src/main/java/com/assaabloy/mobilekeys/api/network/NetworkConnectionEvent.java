/*
 * Records one change of a network reader connection: the reader id, whether it opened, closed or
 * carries information, and the information type. Events come only from the factory methods on the
 * shared Companion, since the constructor is private.
 */
package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionEventType;
import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** A network reader connection opened, closed or reported information. */
public final class NetworkConnectionEvent {
    /**
     * The single Companion instance; its own constructor is private, so no other can exist.
     */
    public static final Companion Companion = new Companion();

    private final String readerId;
    private final ReaderConnectionEventType eventType;
    private final ReaderConnectionInfoType infoType;

    private NetworkConnectionEvent(String readerId, ReaderConnectionEventType eventType, ReaderConnectionInfoType infoType) {
        this.readerId = readerId;
        this.eventType = eventType;
        this.infoType = infoType;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Open and close events carry INFO_NO_INFO, so only an event from connectionInfo holds a
         * meaningful information type.
         */
        public NetworkConnectionEvent connectionOpened$mobilekeys_android_sdk_debug(String readerId) {
            return new NetworkConnectionEvent(readerId, ReaderConnectionEventType.OPENED, ReaderConnectionInfoType.INFO_NO_INFO);
        }

        public NetworkConnectionEvent connectionClosed$mobilekeys_android_sdk_debug(String readerId) {
            return new NetworkConnectionEvent(readerId, ReaderConnectionEventType.CLOSED, ReaderConnectionInfoType.INFO_NO_INFO);
        }

        public NetworkConnectionEvent connectionInfo$mobilekeys_android_sdk_debug(String readerId, ReaderConnectionInfoType infoType) {
            return new NetworkConnectionEvent(readerId, ReaderConnectionEventType.INFO, infoType);
        }
    }
}
