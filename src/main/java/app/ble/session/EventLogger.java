package app.ble.session;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.Intrinsics;

public final class EventLogger implements EventEditor {
    public final Logger logger;

    public EventLogger() {
        Logger logger = LoggerFactory.getLogger(EventLogger.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.logger = logger;
    }



    @Override
    public void setConfig(Event apiResponse) {
        Intrinsics.checkNotNullParameter(apiResponse, StringDecoder.decodeString("", 'l', '\0'));
        this.logger.info(StringDecoder.decodeStringWide("", '\u00da', '\\', '\u0001'), apiResponse.getType().getName());
    }

    @Override
    public void setProperty(String key, int value) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.decodeString("", '\u00f1', '\u0001'));
        this.logger.info(StringDecoder.decodeString("", '\u00fc', '\u0001'), key, Integer.valueOf(value));
    }

    @Override
    public void removeProperty(String key) {
        Intrinsics.checkNotNullParameter(key, StringDecoder.decodeString("", '\u00a6', '\u0005'));
        this.logger.debug(StringDecoder.decodeStringWide("", 'S', '\u00c0', '\u0003'), key);
    }

    @Override
    public void setType(Event.EventType eventType) {
        Intrinsics.checkNotNullParameter(eventType, StringDecoder.decodeStringWide("", 'Q', '\u007f', '\u0001'));
        this.logger.debug(StringDecoder.decodeString("", '$', '\u0003'), eventType);
    }

    @Override
    public void clear() {
    }
}
