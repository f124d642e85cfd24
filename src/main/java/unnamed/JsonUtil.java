/*
 * Reads and writes org.json values for the lock framework without throwing. Every reader starts
 * from safeGet, which turns a null object, null key, missing key or JSON null into null. The typed
 * readers convert from there, accepting a Number or parsing its text. The safe* methods delegate
 * to the same readers. Writers go through put, which logs a JSONException through AppLogger
 * instead of throwing. getAs also builds JsonParcelable types from nested objects.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

/**
 * JSON helpers of the lock framework. Readers give null (or false, or 0 for the primitive ones)
 * where a key is missing or holds another type; writers never throw.
 */
public final class JsonUtil {

    /**
     * Only static helpers; no instances.
     */
    private JsonUtil() {
    }

    public static void put(JSONObject json, Object key, Object value) {
        try {
            // The key is turned into text, so 7 is stored under "7". A null json throws
            // NullPointerException here, which safePut avoids.
            json.put(String.valueOf(key), value);
        } catch (JSONException e) {
            // org.json rejects non-finite numbers such as NaN. That value is then logged and left
            // out, and the object keeps its other entries.
            AppLogger.error(JsonUtil.class, "put", e);
        }
    }

    public static void safePut(JSONObject json, Object key, Object value) {
        if (json != null && key != null) {
            put(json, key, value);
        }
    }

    public static Object safeGet(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSONObject.NULL, so both read as null.
        return json == null || key == null || json.isNull(key) ? null : json.opt(key);
    }

    /**
     * A JsonParcelable type is built with its no-argument constructor and filled from the nested
     * object.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getAs(Class<T> cls, JSONObject json, String key) {
        Object value = safeGet(json, key);
        try {
            // A nested object is only turned into a model when the wanted class is a
            // JsonParcelable; otherwise it falls to the type check below.
            if (value instanceof JSONObject && JsonParcelable.class.isAssignableFrom(cls)) {
                // A class without a usable no-argument constructor throws here. The catch logs it
                // and null is returned.
                T result = cls.getDeclaredConstructor().newInstance();
                ((JsonParcelable) result).readFromJson((JSONObject) value);
                return result;
            }
            // No conversion happens here: asking for Integer.class when the stored value is a Long
            // gives null.
            return cls.isInstance(value) ? (T) value : null;
        } catch (Exception e) {
            AppLogger.error(JsonUtil.class, "getAs", e);
            return null;
        }
    }

    public static <T> T safeGet(Class<T> cls, JSONObject json, String key) {
        return getAs(cls, json, key);
    }

    public static String getString(JSONObject json, String key) {
        Object value = safeGet(json, key);
        // Numbers and booleans come back as text: 12 gives "12", true gives "true".
        return value == null ? null : String.valueOf(value);
    }

    public static String safeGetString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static Long getLong(JSONObject json, String key) {
        Object value = safeGet(json, key);
        if (value instanceof Number) {
            // Fractions are truncated: 3.9 gives 3.
            return ((Number) value).longValue();
        }
        return value == null ? null : ByteUtils2.parseBoxedLong(String.valueOf(value), null);
    }

    public static Long safeGetLong(JSONObject json, String key) {
        return getLong(json, key);
    }

    public static Long getLongOrDefault(JSONObject json, String key, Long defaultValue) {
        // The default applies only when getLong gives null, that is, when the value is missing or
        // its text does not parse.
        Long value = getLong(json, key);
        return value == null ? defaultValue : value;
    }

    public static Integer getIntValue(JSONObject json, String key) {
        Long value = getLong(json, key);
        // intValue keeps the low 32 bits, so 4294967297 gives 1.
        return value == null ? null : value.intValue();
    }

    public static int getInt(JSONObject json, String key) {
        Integer value = getIntValue(json, key);
        // Missing or unparseable values read as 0, which cannot be told apart from a stored 0.
        return value == null ? 0 : value;
    }

    public static Integer safeGetInt(JSONObject json, String key) {
        return getIntValue(json, key);
    }

    public static Double getDouble(JSONObject json, String key) {
        Object value = safeGet(json, key);
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Text "1.5" gives 1.5; text that is not a number gives null instead of throwing.
            return value == null ? null : Double.valueOf(String.valueOf(value));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public static Double safeGetDouble(JSONObject json, String key, Double defaultValue) {
        Double value = getDouble(json, key);
        return value == null ? defaultValue : value;
    }

    public static boolean getBoolean(JSONObject json, String key) {
        Object value = safeGet(json, key);
        if (value instanceof Number) {
            // Any number whose int part is not zero is true: 2 gives true, but 0.5 truncates to 0
            // and gives false.
            return ((Number) value).intValue() != 0;
        }
        // Text is true only for "true" in any letter case; "yes" or "1" as text give false.
        return value != null && Boolean.parseBoolean(String.valueOf(value));
    }

    public static boolean safeGetBoolean(JSONObject json, String key) {
        return getBoolean(json, key);
    }

    /**
     * Epoch millis from a number, or from an ISO 8601 text with or without fraction and zone.
     */
    public static Long getDate(JSONObject json, String key) {
        Object value = safeGet(json, key);
        // A number is taken as epoch millis already and read like any long.
        if (value == null || value instanceof Number) {
            return getLong(json, key);
        }
        String text = String.valueOf(value);
        // The most complete patterns come first because SimpleDateFormat.parse may stop before the
        // end of the text. A shorter pattern tried first would match the leading part and silently
        // drop the fraction or the zone.
        for (String pattern : new String[] {"yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss"}) {
            try {
                // A new formatter is made for each attempt, so none is shared between threads.
                SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.US);
                // Text without a zone is read as UTC; a zone in the text, matched by X, takes
                // precedence.
                df.setTimeZone(TimeZone.getTimeZone("UTC"));
                return df.parse(text).getTime();
            } catch (Exception e) {
                // next pattern
            }
        }
        // No pattern matched the text.
        return null;
    }

    public static JSONArray getJsonArray(JSONObject json, String key) {
        Object value = safeGet(json, key);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    public static JSONObject safeGetJsonObject(JSONObject json, String key) {
        return getAs(JSONObject.class, json, key);
    }

    public static JSONObject parseObject(String text) {
        try {
            // Null text gives null; malformed text is logged and also gives null.
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            AppLogger.error(JsonUtil.class, "parseObject", e);
            return null;
        }
    }

    public static ArrayList<JSONObject> toObjectList(JSONArray array) {
        ArrayList<JSONObject> result = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optJSONObject skips entries that are not objects: [{"a":1}, 5, null] yields one
                // item.
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public static JSONObject toJsonObject(Map<String, ?> map) {
        JSONObject json = new JSONObject();
        if (map != null) {
            for (Map.Entry<String, ?> e : map.entrySet()) {
                // Values are stored as given. An entry that put rejects is logged and skipped, and
                // the rest are still copied.
                put(json, e.getKey(), e.getValue());
            }
        }
        return json;
    }

    public static HashMap<String, String> toStringMap(JSONObject json) {
        HashMap<String, String> result = new HashMap<>();
        if (json != null) {
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                // Every value becomes text through getString; a JSON null becomes a null map value
                // under its key.
                result.put(key, getString(json, key));
            }
        }
        return result;
    }
}
