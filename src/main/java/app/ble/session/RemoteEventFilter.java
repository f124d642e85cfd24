package app.ble.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;

import com.assaabloy.mobilekeys.api.internal.statistics.ValidEventFilter;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class RemoteEventFilter implements ResponseFilter {
    public static final String DEFAULT_PATH = StringDecoder.decodeStringWide("", '\u00f5', 'É', '\u0001');
    public static final String SELECTED_EVENTS_KEY = StringDecoder.decodeString("", '\u00ac', '\u0003');
    public static final UrlBuilder URL_BUILDER = new UrlBuilder(null);
    public static final Logger LOG = LoggerFactory.getLogger(RemoteEventFilter.class);
    public final ApiClient apiClient;
    public final String baseUrl;
    public ValidEventFilter eventFilter;
    public final SharedPreferences preferences;
    public final Executor executor;

    public static final void setEventFilter(RemoteEventFilter filter, ValidEventFilter eventFilter) {
        filter.eventFilter = eventFilter;
    }

    public static final SharedPreferences getPreferences(RemoteEventFilter filter) {
        return filter.preferences;
    }

    public static final ValidEventFilter getEventFilter(RemoteEventFilter filter) {
        return filter.eventFilter;
    }

    public static final Logger getLogger() {
        return LOG;
    }

    public RemoteEventFilter(Context context, String str) {
        this(context, str, checkedPreferences(context, str), new HttpTransport(null, 0, 0, 0, false, 31, null), null, null, 48, null);
    }

    public RemoteEventFilter(Context context, String str, SharedPreferences prefs, ApiClient apiClient, String baseUrl, Executor executor) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", '?', '\u0005'));
        Intrinsics.checkNotNullParameter(str, StringDecoder.decodeString("", '7', '\u0001'));
        Intrinsics.checkNotNullParameter(prefs, StringDecoder.decodeStringWide("", '_', '\u00a0', '\u0002'));
        Intrinsics.checkNotNullParameter(apiClient, StringDecoder.decodeStringWide("", 'è', '`', '\u0000'));
        Intrinsics.checkNotNullParameter(executor, StringDecoder.decodeStringWide("", '\u0085', '8', '\u0002'));
        this.preferences = prefs;
        this.apiClient = apiClient;
        this.baseUrl = baseUrl;
        this.executor = executor;
        Set<String> selectedEvents = this.preferences.getStringSet(StringDecoder.decodeString("", 'w', '\u0004'), allEventNames());
        if (selectedEvents == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.eventFilter = new ValidEventFilter(selectedEvents);
        fetchEventFilter();
    }

    // Bit 16 of mask selects the default base URL, bit 32 the default executor.
    public RemoteEventFilter(Context context, String str, SharedPreferences sharedPreferences, ApiClient apiClient, String str2, Executor executor, int i, DefaultConstructorMarker defaultConstructorMarker) {
        this(context, str, sharedPreferences, apiClient, resolveBaseUrl(context, str, str2, i), resolveExecutor(executor, i));
    }

    private static SharedPreferences checkedPreferences(Context context, String appId) {
        Intrinsics.checkNotNullParameter(context, StringDecoder.decodeString("", 'D', '\u0003'));
        Intrinsics.checkNotNullParameter(appId, StringDecoder.decodeString("", '\u001a', '\u0005'));
        SharedPreferences preferences = DeviceInfoStore.getAppPreferences(context);
        Intrinsics.checkNotNull(preferences, StringDecoder.decodeStringWide("", '(', 'Á', '\u0003'));
        return preferences;
    }

    private static String resolveBaseUrl(Context context, String appId, String baseUrl, int mask) {
        if ((mask & 16) != 0) {
            UrlBuilder urlBuilder = URL_BUILDER;
            String defaultName = AdvertisementConstants.getDefaultName(context);
            Intrinsics.checkNotNull(defaultName, StringDecoder.decodeString("", '\u0001', '\u0005'));
            return urlBuilder.buildUrl(defaultName, appId);
        }
        return baseUrl;
    }

    private static Executor resolveExecutor(Executor executor, int mask) {
        if ((mask & 32) != 0) {
            Executor executor2 = AsyncTask.THREAD_POOL_EXECUTOR;
            Intrinsics.checkNotNull(executor2, StringDecoder.decodeStringWide("", '\u00ba', '\u0099', '\u0001'));
            return executor2;
        }
        return executor;
    }

    private final void execute(AsyncTask<Void, Void, ?> task) {
        task.executeOnExecutor(this.executor, new Void[0]);
    }

    private final void fetchEventFilter() {
        try {
            String str = this.baseUrl;
            if (str != null) {
                ErrorLogger parser = ErrorLogger.INSTANCE;
                execute(AsyncTaskKt.createTask(this.apiClient.requestAsync(str, ApiClient.HttpMethod.GET), parser, new EventFilterResponseHandler(this)));
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private final Set<String> allEventNames() {
        HashSet<String> hashSet = new HashSet<>();
        for (Event.EventType type : Event.EventType.values()) {
            hashSet.add(type.getName());
        }
        return hashSet;
    }

    // Throws the given throwable unchanged, checked or not.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    public static final class UrlBuilder {
        public UrlBuilder() {
        }

        public UrlBuilder(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        private final String buildUrl(String os, String appId) {
            String userAgent = userAgent(appId);
            try {
                URL url = new URL(os);
                return new URI(url.getProtocol(), null, url.getHost(), url.getPort(), url.getPath() + userAgent, null, null).toURL().toExternalForm();
            } catch (MalformedURLException e) {
                RemoteEventFilter.LOG.error(StringDecoder.decodeStringWide("", 'ù', '\n', '\u0001'), os, e);
                return null;
            } catch (URISyntaxException e2) {
                RemoteEventFilter.LOG.error(StringDecoder.decodeString("", ' ', '\u0001'), userAgent, e2);
                return null;
            }
        }

        private final String userAgent(String appId) {
            return StringDecoder.decodeString("", '\u0089', '\u0004') + Build.MANUFACTURER + "" + Build.MODEL + "" + Build.VERSION.RELEASE + StringDecoder.decodeString("", 'è', '\u0000') + appId + "";
        }
    }

    @Override
    public Event transform(Event filteredEvent) {
        Intrinsics.checkNotNullParameter(filteredEvent, StringDecoder.decodeString("", '=', '\u0004'));
        Event.EventType type = filteredEvent.getType();
        String name = type.getName();
        if (!this.eventFilter.getEvents().contains(name)) {
            return null;
        }
        return filteredEvent;
    }

    @Override
    public List<Event> filter(Iterable<? extends Event> input) {
        Intrinsics.checkNotNullParameter(input, StringDecoder.decodeString("", '\u00d0', '\u0005'));
        return ResponseFilter.MapHelper.mapNonNull(this, input);
    }
}
