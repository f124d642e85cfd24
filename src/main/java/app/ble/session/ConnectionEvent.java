/*
 * Each event carries a type, the reader and whatever opening details apply; the factories fill
 * only the fields that fit their type and leave the rest null.
 */
package app.ble.session;

import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;

/** Posted on the event bus when a BLE connection to a reader opens, closes with a result, or fails. */
public final class ConnectionEvent {
    public enum Type { OPENED, CLOSED, FAILED }

    public final Type type;
    public final Reader reader;
    public final OpeningType openingType;
    public final OpeningResult openingResult;
    public final OpeningStatus openingStatus;

    /**
     * Private, so events are made only through the three factories.
     */
    private ConnectionEvent(Type type, Reader reader, OpeningType openingType, OpeningResult openingResult, OpeningStatus openingStatus) {
        this.type = type;
        this.reader = reader;
        this.openingType = openingType;
        this.openingResult = openingResult;
        this.openingStatus = openingStatus;
    }

    public static ConnectionEvent opened(Reader reader, OpeningType openingType) {
        // An opened event has no result or status yet.
        return new ConnectionEvent(Type.OPENED, reader, openingType, null, null);
    }

    public static ConnectionEvent closed(Reader reader, OpeningResult openingResult) {
        // The opening type and status come from the result itself, so the result must not be null.
        return new ConnectionEvent(Type.CLOSED, reader, openingResult.getOpeningType(), openingResult, openingResult.getOpeningStatus());
    }

    /**
     * A failure has a status but no result.
     */
    public static ConnectionEvent failed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        return new ConnectionEvent(Type.FAILED, reader, openingType, null, openingStatus);
    }
}
