/*
 * Declares edits to an event: setting its type, config or integer properties, removing one, or
 * clearing.
 */
package app.ble.session;

public interface EventEditor {
    void setType(Event.EventType type);

    void setConfig(Event event);

    void setProperty(String key, int value);

    void removeProperty(String key);

    void clear();
}
