package app.ble.session;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import unnamed.KeyValuePair;
import unnamed.MapBuilders;

public class BaseEvent implements Event {
    public final Event.EventType type;
    public final Map<String, Object> properties;

    @Override
    public EventType getType() {
        return this.type;
    }

    @Override
    public Map<String, Object> getProperties() {
        return this.properties;
    }

    @Override
    public Map<String, Number> getNumberProperties() {
        return MapBuilders.emptyMap();
    }

    public BaseEvent(Event.EventType type, KeyValuePair<String, ?>... pairs) {
        Intrinsics.checkNotNullParameter(type, StringDecoder.decodeString("", '\\', '\u0001'));
        Intrinsics.checkNotNullParameter(pairs, StringDecoder.decodeStringWide("", 'c', '\u00a0', '\u0003'));
        this.type = type;
        this.properties = MapBuilders.mapOf(pairs);
    }
}
