package app.ble.session;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class LabelEvent extends BaseEvent {
    public static String label;
    public static final LabelEvent.LabelHolder HOLDER;

    public LabelEvent() {
        super(EventType.LABEL);
    }

    public static final String getLabel() {
        return label;
    }

    @Override
    public Map<String, Number> getNumberProperties() {
        return MapsKt.mapOf(TuplesKt.to(label, Integer.valueOf(-1)));
    }

    static {
        label = StringDecoder.decodeStringWide("", '\u00ed', '\u00a0', '\u0000');
        HOLDER = new LabelEvent.LabelHolder((DefaultConstructorMarker)null);
        label = StringDecoder.decodeString("", '(', '\u0005');
    }

    public static final class LabelHolder {
        public final String getLabel() {
            return LabelEvent.getLabel();
        }

        public LabelHolder() {
        }

        public LabelHolder(DefaultConstructorMarker marker) {
            this();
        }
    }
}
