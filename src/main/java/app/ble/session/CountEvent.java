package app.ble.session;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CountEvent
extends BaseEvent {
    public static String statusKey;
    public static final Companion Companion;

    public static final String access$getStatusKey$cp() {
        return statusKey;
    }

    @Override
    public Map<String, Number> getNumberProperties() {
        return MapsKt.mapOf(TuplesKt.to(statusKey, (Number) Integer.valueOf(1)));
    }

    public CountEvent() {
        super(Event.EventType.COUNT);
    }

    static {
        statusKey = StringDecoder.decodeString((String)"", (char)'\u00b1', (char)'\u0005');
        Companion = new Companion(null);
        statusKey = StringDecoder.decodeStringWide((String)"", (char)'\u00c2', (char)'\u0089', (char)'\u0000');
    }

    public static final class Companion {
        public final String getStatusKey() {
            return CountEvent.access$getStatusKey$cp();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
