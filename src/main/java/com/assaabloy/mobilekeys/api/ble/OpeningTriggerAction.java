/*
 * Immutable value made only through its two factories. A NONE action always has a null opening
 * type, while an OPEN_READER action carries whatever type its caller gave.
 */
package com.assaabloy.mobilekeys.api.ble;

/** What an opening trigger asks for: open a reader in a given way, or nothing. */
public final class OpeningTriggerAction {
    public enum Action { OPEN_READER, NONE }

    private final Action action;
    private final Reader reader;
    private final OpeningType openingType;

    private OpeningTriggerAction(Action action, Reader reader, OpeningType openingType) {
        this.action = action;
        this.reader = reader;
        this.openingType = openingType;
    }

    public static OpeningTriggerAction openReader(Reader reader, OpeningType openingType) {
        return new OpeningTriggerAction(Action.OPEN_READER, reader, openingType);
    }

    /**
     * The reader is kept even when nothing is to be done, so callers can still tell which reader
     * the decision concerned.
     */
    public static OpeningTriggerAction noAction(Reader reader) {
        return new OpeningTriggerAction(Action.NONE, reader, null);
    }

    public Action action() {
        return action;
    }

    public Reader reader() {
        return reader;
    }

    public OpeningType openingType() {
        return openingType;
    }

    /**
     * A null reader yields a null address instead of a NullPointerException.
     */
    public String getReaderAddress() {
        return reader != null ? reader.address() : null;
    }
}
