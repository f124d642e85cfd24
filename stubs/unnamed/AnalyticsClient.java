package unnamed;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stand-in for the analytics back-end client that the SDK's statistics session reports to, which cannot be had here:
 * writes what is tracked to the log and sends nothing.
 */
public final class AnalyticsClient {
    private static final Logger LOG = LoggerFactory.getLogger(AnalyticsClient.class);
    private final String token;

    private AnalyticsClient(String token) {
        this.token = token;
    }

    public static AnalyticsClient create(Context context, String token) {
        return new AnalyticsClient(token);
    }

    /** Tracks a record of properties. */
    public void track(Map<String, ?> properties) {
        LOG.info("[{}] {}", token, properties);
    }

    /** Tracks a named event with its properties. */
    public void track(String event, Map<String, ?> properties) {
        Map<String, Object> record = new LinkedHashMap<String, Object>(properties);
        record.put("event", event);
        track(record);
    }

    public void warn(String message) {
        LOG.warn("[{}] {}", token, message);
    }
}
