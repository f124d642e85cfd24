package app.ble.session;

import kotlin.jvm.functions.Function1;
import android.content.Context;

import com.assaabloy.mobilekeys.api.EventParameters;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.AnalyticsClient;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public final class AnalyticsSession
implements EventEditor {
    public final AnalyticsClient analytics;
    public final EndpointStore config;
    public final NetworkMonitor configProvider;
    public final boolean debugEnabled;
    public final StoredValueTracker eventStore;
    public final EventParameters eventParameters;
    public final List<EventFilter> listeners;
    public final Logger log;
    public final String sessionId;
    public static final String KEY_12 = StringDecoder.decodeString((String)"", (char)'\u0089', (char)'\u0005');
    public static final String KEY_11 = StringDecoder.decodeStringWide((String)"", (char)'\u00ae', (char)'\u00d3', (char)'\u0001');
    public static final String KEY_10 = StringDecoder.decodeString((String)"", (char)'l', (char)'\u0000');
    public static final String KEY_8 = StringDecoder.decodeStringWide((String)"", (char)'M', (char)'\u00dc', (char)'\u0001');
    public static final String KEY_7 = StringDecoder.decodeString((String)"", (char)';', (char)'\u0001');
    public static final String KEY_6 = StringDecoder.decodeStringWide((String)"", (char)'\u001a', (char)'\u00c3', (char)'\u0001');
    public static final String KEY_5 = StringDecoder.decodeStringWide((String)"", (char)'\u00c8', (char)'r', (char)'\u0003');
    public static final String KEY_4 = StringDecoder.decodeString((String)"", (char)'\u00bd', (char)'\u0005');
    public static final String KEY_3 = StringDecoder.decodeString((String)"", (char)'\u008f', (char)'\u0004');
    public static final String KEY_2 = StringDecoder.decodeStringWide((String)"", (char)'\u00ae', (char)' ', (char)'\u0002');
    public static final String KEY_1 = StringDecoder.decodeString((String)"", (char)'\u00de', (char)'\u0002');
    public static final String KEY_9 = StringDecoder.decodeString((String)"", (char)'\u00e1', (char)'\u0002');
    public static final Companion Companion = new Companion(null);

    public static final EndpointStore access$getConfig$p(AnalyticsSession session) {
        return session.config;
    }

    public static final NetworkMonitor access$getConfigProvider$p(AnalyticsSession session) {
        return session.configProvider;
    }

    public static final AnalyticsClient access$getAnalytics$p(AnalyticsSession session) {
        return session.analytics;
    }

    public static final Logger access$getLog$p(AnalyticsSession session) {
        return session.log;
    }

    @Override
    public void setProperty(String string, int n) {
        Intrinsics.checkNotNullParameter((Object)string, (String)StringDecoder.decodeStringWide((String)"", (char)'\u0083', (char)'\u009c', (char)'\u0003'));
        Map<String, Object> map = this.buildParams(string);
        this.analytics.track(map);
        if (this.eventStore.saveIfChanged(n)) {
            this.setConfig(new IndexEvent(n));
        }
    }

    @Override
    public void setType(Event.EventType eventType) {
        Intrinsics.checkNotNullParameter((Object)eventType, (String)StringDecoder.decodeString((String)"", (char)'w', (char)'\u0004'));
        this.analytics.track(eventType.toParameters());
    }

    @Override
    public void setConfig(Event event) {
        Intrinsics.checkNotNullParameter((Object)event, (String)StringDecoder.decodeString((String)"", (char)'\u00fb', (char)'\u0001'));
        this.dispatchEvent(event, new TrackEventFunction(this));
    }

    @Override
    public void removeProperty(String string) {
        Intrinsics.checkNotNullParameter((Object)string, (String)StringDecoder.decodeString((String)"", (char)'\u00f4', (char)'\u0000'));
        this.analytics.track(this.buildParams(string));
    }

    private final String configKey(EndpointStore readerConfig) {
        return readerConfig.getDeviceManufacturer() + "" + readerConfig.getDeviceModel() + "" + readerConfig.getOsVersion() + "" + readerConfig.getDefaultLabel();
    }

    @Override
    public void clear() {
        Map map = MapsKt.mapOf(
                TuplesKt.to(StringDecoder.decodeString((String)"", (char)'g', (char)'\u0000'), this.sessionId),
                TuplesKt.to(StringDecoder.decodeString((String)"", (char)'\u00c2', (char)'\u0002'), this.config.getDefaultLabel()),
                TuplesKt.to(StringDecoder.decodeString((String)"", (char)'g', (char)'\u0003'), this.configKey(this.config)),
                TuplesKt.to(StringDecoder.decodeString((String)"", (char)'\u009f', (char)'\u0003'), (Object)Boolean.valueOf(this.config.isSdkReady())),
                TuplesKt.to(StringDecoder.decodeStringWide((String)"", (char)'g', (char)'\u00b5', (char)'\u0000'), (Object)Boolean.valueOf(AnalyticsSession.Companion.access$isEnabled(Companion))),
                TuplesKt.to(StringDecoder.decodeString((String)"", (char)'\t', (char)'\u0002'), (Object)Boolean.valueOf(this.debugEnabled)));
        Number number = this.eventParameters.customEventValue();
        if (number != null) {
            short s = number.shortValue();
            map.put(StringDecoder.decodeStringWide((String)"", (char)'\u00c1', (char)'\u00df', (char)'\u0000'), (Object)Short.valueOf(s));
        } else {
            this.analytics.warn(StringDecoder.decodeString((String)"", (char)'\u00d0', (char)'\u0000'));
        }
        this.analytics.track(map);
    }

    private final boolean isDebuggable(Context context) {
        return this.hasFlag(context.getApplicationInfo().flags, 2);
    }

    public final boolean hasFlag(int n, int n2) {
        return (n & n2) != 0;
    }

    // Runs the event through every filter in turn, then hands each resulting event to the action.
    private final void dispatchEvent(Event event, Function1<? super Event, Unit> stringAction) {
        Iterable filters = this.listeners;
        Iterable events = ContractsKt.asIterable(event);
        for (EventFilter eventFilter : (Iterable<EventFilter>) filters) {
            events = eventFilter.filter(events);
        }
        for (Object item : events) {
            stringAction.invoke((Event) item);
        }
    }

    private final Map<String, Object> buildParams(String string) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        if (string != null) {
            map.put(StringDecoder.decodeString((String)"", (char)'\u00f6', (char)'\u0005'), string);
        }
        map.put(StringDecoder.decodeString((String)"", (char)'{', (char)'\u0004'), "");
        return map;
    }

    private final AnalyticsClient createAnalytics(Context context) {
        AnalyticsClient analyticsClient = AnalyticsClient.create((Context)context, (String)StringDecoder.decodeStringWide((String)"", (char)'\u0001', (char)'\u00cc', (char)'\u0003'));
        Intrinsics.checkNotNullExpressionValue((Object)analyticsClient, (String)StringDecoder.decodeStringWide((String)"", (char)'\u008a', (char)'\\', (char)'\u0001'));
        return analyticsClient;
    }

    public AnalyticsSession(Context context, EndpointStore readerConfig, NetworkMonitor networkMonitor, String string, EventParameters eventParameters, List<? extends EventFilter> list) {
        Intrinsics.checkNotNullParameter((Object)context, (String)StringDecoder.decodeString((String)"", (char)'\u00d3', (char)'\u0000'));
        Intrinsics.checkNotNullParameter((Object)readerConfig, (String)StringDecoder.decodeStringWide((String)"", (char)'\u00f7', (char)'0', (char)'\u0003'));
        Intrinsics.checkNotNullParameter((Object)networkMonitor, (String)StringDecoder.decodeStringWide((String)"", (char)'C', (char)'i', (char)'\u0002'));
        Intrinsics.checkNotNullParameter((Object)string, (String)StringDecoder.decodeString((String)"", (char)'y', (char)'\u0002'));
        Intrinsics.checkNotNullParameter((Object)eventParameters, (String)StringDecoder.decodeString((String)"", (char)'\u00b5', (char)'\u0005'));
        Intrinsics.checkNotNullParameter(list, (String)StringDecoder.decodeString((String)"", (char)'P', (char)'\u0000'));
        this.config = readerConfig;
        this.configProvider = networkMonitor;
        this.sessionId = string;
        this.eventParameters = eventParameters;
        this.listeners = (List<EventFilter>) list;
        this.eventStore = new StoredValueTracker(this.configKey(this.config), DeviceInfoStore.getAppPreferences((Context)context));
        this.analytics = this.createAnalytics(context);
        this.debugEnabled = this.isDebuggable(context);
        Logger logger = LoggerFactory.getLogger(AnalyticsSession.class);
        if (logger == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.log = logger;
        this.log.debug(StringDecoder.decodeString((String)"", (char)'\u00ad', (char)'\u0002'), (Object)Boolean.valueOf(this.debugEnabled), (Object)Boolean.valueOf(true));
        this.clear();
    }

    public static final class Companion {
        private final boolean isEnabled() {
            return true;
        }

        public static final boolean access$isEnabled(Companion $this) {
            return $this.isEnabled();
        }

        public Companion() {
        }

        public Companion(DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
}
