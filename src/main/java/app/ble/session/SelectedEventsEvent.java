package app.ble.session;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.TuplesKt;

public final class SelectedEventsEvent extends BaseEvent {
    public static final String NAMES_KEY = StringDecoder.decodeStringWide("", 'µ', 'S', '\u0002');
    public static final Companion Companion = new Companion(null);

    public SelectedEventsEvent(List<String> list) {
        super(Event.EventType.SELECTED_EVENTS, TuplesKt.to(StringDecoder.decodeString("", 'Ø', '\u0000'), checkedList(list)));
    }

    private static List<String> checkedList(List<String> list) {
        Intrinsics.checkNotNullParameter(list, StringDecoder.decodeString("", 'º', '\u0001'));
        return list;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
