/*
 * Immutable event made only through three factories, one per visibility, each pairing the reader
 * with what happened to it.
 */
package com.assaabloy.mobilekeys.api.ble;

/** Posted when a reader comes into range, is seen again, or is gone. */
public final class ReaderVisibilityEvent {
    public enum Visibility { APPEARED, UPDATED, DISAPPEARED }

    private final Reader reader;
    private final Visibility visibility;

    /**
     * Private, so every event built outside this class comes from a factory below and its
     * visibility is never null.
     */
    private ReaderVisibilityEvent(Reader reader, Visibility visibility) {
        this.reader = reader;
        this.visibility = visibility;
    }

    public static ReaderVisibilityEvent readerAppeared(Reader reader) {
        return new ReaderVisibilityEvent(reader, Visibility.APPEARED);
    }

    public static ReaderVisibilityEvent readerUpdated(Reader reader) {
        return new ReaderVisibilityEvent(reader, Visibility.UPDATED);
    }

    public static ReaderVisibilityEvent readerDisappeared(Reader reader) {
        return new ReaderVisibilityEvent(reader, Visibility.DISAPPEARED);
    }

    public Reader getReader() {
        return reader;
    }

    public Visibility getVisibility() {
        return visibility;
    }
}
