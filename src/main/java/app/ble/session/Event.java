/*
 * Describes a statistics event as a type plus two property maps, one general and one numeric only;
 * EventType lists each kind and converts between a constant and its string name, falling back to
 * UNKNOWN for names that match no constant.
 */
package app.ble.session;

import java.util.Collections;
import java.util.Map;

/** A statistics event: its type and its properties. */
public interface Event {
    EventType getType();

    Map<String, Object> getProperties();

    Map<String, Number> getNumberProperties();

    enum EventType {
        PLAIN,
        SIMPLE,
        COUNT,
        DEFAULT,
        TYPE_DEFAULT,
        INDEX,
        LABEL,
        ERROR,
        ERROR_DETAILS,
        SELECTED_EVENTS,
        VERSION_RANGE,
        SYNC_REQUIRED,
        READBACK_REQUIRED,
        MIGRATED,
        MIGRATION_FAILED,
        STORAGE_FAILURE,
        INVALID_KEY,
        SYNC_STATE,
        SETUP_PERSONALIZE,
        SETUP_COMPLETED,
        KEY_ISSUED,
        KEY_REVOKED,
        KEY_UPDATED,
        UNKNOWN;

        public String getName() {
            return name();
        }

        /** The analytics parameters that report this type. */
        public Map<String, Object> toParameters() {
            // Example: MIGRATED gives the single-entry map {name=MIGRATED}, which is immutable, so
            // callers must copy it before adding entries.
            return Collections.<String, Object>singletonMap("name", getName());
        }

        /** The type with this name, or UNKNOWN. */
        public static EventType fromName(String name) {
            // Linear scan over all constants with case-sensitive equals, so "migrated" or a null
            // name falls through to UNKNOWN.
            for (EventType type : values()) {
                if (type.getName().equals(name)) {
                    return type;
                }
            }
            return UNKNOWN;
        }
    }
}
