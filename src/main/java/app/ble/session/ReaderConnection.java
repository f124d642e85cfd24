package app.ble.session;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;
import com.assaabloy.mobilekeys.api.network.NetworkConnectionEvent;
import com.assaabloy.seos.access.apdu.StatusWord;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class ReaderConnection implements StatusWordCallback {
    public final Logger logger;
    public final EventBus config;
    public final String readerId;

    @Override
    public NetworkConnectionEvent getStatusResult() {
        return NetworkConnectionEvent.Companion.connectionClosed$mobilekeys_android_sdk_debug(getIdentifier());
    }

    @Override
    public NetworkConnectionEvent getStatusPayload() {
        return NetworkConnectionEvent.Companion.connectionOpened$mobilekeys_android_sdk_debug(getIdentifier());
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public String getIdentifier() {
        return readerId;
    }

    @Override
    public EventBus getSessionConfig() {
        return config;
    }

    public ReaderConnection(String readerId, EventBus config) {
        Intrinsics.checkNotNullParameter(readerId, StringDecoder.decodeStringWide("", '¤', '\u0015', '\u0002'));
        Intrinsics.checkNotNullParameter(config, StringDecoder.decodeStringWide("", 'µ', 'Æ', '\u0002'));
        this.readerId = readerId;
        this.config = config;
        Logger logger = LoggerFactory.getLogger(ReaderConnection.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        this.logger = logger;
    }

    @Override
    public NetworkConnectionEvent handleStatusWord(StatusWord word) {
        Intrinsics.checkNotNullParameter(word, StringDecoder.decodeString("", '\u0096', '\u0001'));
        NetworkConnectionEvent.Companion companion = NetworkConnectionEvent.Companion;
        String identifier = this.getIdentifier();
        ReaderConnectionInfoType type = ReaderConnectionInfoType.fromStatusWord(word);
        Intrinsics.checkNotNull(type, StringDecoder.decodeStringWide("", '¶', '[', '\u0000'));
        return companion.connectionInfo$mobilekeys_android_sdk_debug(identifier, type);
    }

    @Override
    public void setEnvelope(ConnectionTracker connectionTracker) {
        Intrinsics.checkNotNullParameter(connectionTracker, StringDecoder.decodeString("", 'q', '\u0002'));
        connectionTracker.dispatchPending();
    }
}
