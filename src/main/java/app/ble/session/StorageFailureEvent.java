package app.ble.session;

import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

/** Statistics: stored data could not be encrypted or decrypted. */
public final class StorageFailureEvent extends BaseEvent {
    public enum Kind {
        ENCRYPT_FAILED,
        DECRYPT_FAILED
    }

    public StorageFailureEvent(Kind kind, boolean keyInvalidated) {
        super(Event.EventType.STORAGE_FAILURE, TuplesKt.to("kind", kind.name()), TuplesKt.to("keyInvalidated", keyInvalidated));
    }

    /** With bit 2 of the mask set, the key is taken as not invalidated. */
    public StorageFailureEvent(Kind kind, boolean keyInvalidated, int mask, DefaultConstructorMarker marker) {
        this(kind, (mask & 2) == 0 && keyInvalidated);
    }
}
