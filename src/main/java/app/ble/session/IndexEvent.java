package app.ble.session;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.TuplesKt;

public final class IndexEvent extends BaseEvent {
    public static String label;
    public static final IndexEvent.LabelHolder HOLDER;

    public IndexEvent(int index) {
        super(EventType.INDEX, TuplesKt.to(label, index));
    }

    public static final String getLabel() {
        return label;
    }

    static {
        label = StringDecoder.decodeStringWide("", '\u0099', '\u000b', '\u0002');
        HOLDER = new IndexEvent.LabelHolder((DefaultConstructorMarker)null);
        label = StringDecoder.decodeString("+DW|?JOGL", '\u0010', '\u0000');
    }

    public static final class LabelHolder {
        public final String getLabel() {
            return IndexEvent.getLabel();
        }

        public LabelHolder() {
        }

        public LabelHolder(DefaultConstructorMarker marker) {
            this();
        }
    }
}
