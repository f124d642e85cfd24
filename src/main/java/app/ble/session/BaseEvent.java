package app.ble.session;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;
import kotlin.Pair;
import kotlin.collections.MapsKt;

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
        return MapsKt.emptyMap();
    }

    public BaseEvent(Event.EventType type, Pair<String, ?>... pairs) {
        Intrinsics.checkNotNullParameter(type, StringDecoder.decodeString("", '\\', '\u0001'));
        Intrinsics.checkNotNullParameter(pairs, StringDecoder.decodeStringWide("", 'c', '\u00a0', '\u0003'));
        this.type = type;
        this.properties = MapsKt.mapOf(pairs);
    }
}
