package app.ble.session;

import kotlin.jvm.functions.Function1;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.collections.MapsKt;
import kotlin.Unit;

public final class TrackEventFunction extends Lambda implements Function1 {

    public final AnalyticsSession tracker;

    public TrackEventFunction(AnalyticsSession tracker) {
        super(1);
        this.tracker = tracker;
    }

    @Override
    public Object invoke(Object obj) {
        recordEvent((Event) obj);
        return Unit.INSTANCE;
    }

    public final void recordEvent(Event it) {
        Intrinsics.checkNotNullParameter(it, StringDecoder.decodeStringWide("", '¤', '\u0084', '\u0000'));
        Map properties = MapsKt.toMutableMap(it.getProperties());
        properties.put(StringDecoder.decodeStringWide("", 'Î', '\u0083', '\u0002'), Long.valueOf(TimeUnit.MILLISECONDS.toHours(AnalyticsSession.access$getConfig$p(this.tracker).getElapsedTime())));
        properties.put(StringDecoder.decodeString("", 'm', '\u0001'), AnalyticsSession.access$getConfigProvider$p(this.tracker).getDeviceId());
        AnalyticsSession.access$getLog$p(this.tracker).debug(StringDecoder.decodeString("", 'â', '\u0004') + it.getType() + StringDecoder.decodeString("", 'ã', '\u0004'));
        AnalyticsSession.access$getAnalytics$p(this.tracker).track(it.getType().getName(), properties);
    }
}
