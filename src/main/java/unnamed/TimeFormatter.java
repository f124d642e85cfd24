package unnamed;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the lock framework as text: ISO 8601 in UTC, the form the tracking upload carries.
 */
public final class TimeFormatter {

    private TimeFormatter() {
    }

    public static String format(Long timestamp) {
        if (timestamp == null) {
            return null;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        return df.format(new Date(timestamp));
    }

    public static String formatDuration(long millis, boolean withMillis) {
        long seconds = millis / 1000;
        String text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
        return withMillis ? text + String.format(Locale.US, ".%03d", millis % 1000) : text;
    }

    /**
     * Epoch millis of the given UTC date and time; month runs from 1.
     */
    public static long create(int year, int month, int day, int hour, int minute, int second) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, hour, minute, second);
        return c.getTimeInMillis();
    }
}
