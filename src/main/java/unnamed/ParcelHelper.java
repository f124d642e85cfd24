/*
 * Uses reflection over an object's public non-static fields to copy their values to a JSONObject
 * or a Parcel and back. writeToParcel and readFromParcel walk the same field list in the order
 * getFields returns it. The Parcel carries no field names, so the reader must be the same class
 * that wrote it. JSON is keyed by field name instead, and readFromJson converts each value back
 * according to the field's declared type.
 */
package unnamed;

import android.os.Parcel;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

/**
 * Carries an object's public instance fields, in declaration order, to JSON and through a Parcel.
 */
public final class ParcelHelper {

    private ParcelHelper() {
    }

    private static ArrayList<Field> fields(Object obj) {
        ArrayList<Field> result = new ArrayList<>();
        // getFields returns public fields only, inherited ones included, so non-public state is
        // never copied.
        for (Field f : obj.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                result.add(f);
            }
        }
        return result;
    }

    public static JSONObject toJson(Object obj) {
        JSONObject json = new JSONObject();
        fillJson(obj, json);
        return json;
    }

    /**
     * Byte arrays go in as hex, enums by name, other values as they are.
     */
    public static void fillJson(Object obj, JSONObject json) {
        for (Field f : fields(obj)) {
            try {
                Object value = f.get(obj);
                if (value instanceof byte[]) {
                    // Byte arrays become hex text, which readFromJson turns back into bytes with
                    // hexToBytes.
                    value = ByteUtils2.toHexString((byte[]) value);
                } else if (value instanceof Enum) {
                    value = ((Enum<?>) value).name();
                }
                JsonUtil.safePut(json, f.getName(), value);
            } catch (IllegalAccessException e) {
                // A field that cannot be read is logged and left out, and the loop goes on with
                // the next field.
                AppLogger.error(ParcelHelper.class, "fillJson", e);
            }
        }
    }

    public static void writeToParcel(Object obj, Parcel dest) {
        writeToParcel(obj, dest, 0);
    }

    public static void writeToParcel(Object obj, Parcel dest, int flags) {
        for (Field f : fields(obj)) {
            try {
                // writeValue tags each value with its type, so readValue can restore it without
                // knowing the field's type.
                dest.writeValue(f.get(obj));
            } catch (IllegalAccessException e) {
                AppLogger.error(ParcelHelper.class, "writeToParcel", e);
            }
        }
    }

    public static void readFromParcel(Object obj, Parcel source) {
        for (Field f : fields(obj)) {
            try {
                Object value = source.readValue(obj.getClass().getClassLoader());
                // The value is read even for a final field, which keeps the Parcel aligned for the
                // fields after it; only the assignment is skipped.
                if (!Modifier.isFinal(f.getModifiers())) {
                    f.set(obj, value);
                }
            } catch (IllegalAccessException e) {
                AppLogger.error(ParcelHelper.class, "readFromParcel", e);
            }
        }
    }

    /**
     * The inverse of fillJson for fields of simple types: numbers, text, booleans, hex bytes and
     * enums by name. Missing keys leave a field as it is.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void readFromJson(Object obj, JSONObject json) {
        for (Field f : fields(obj)) {
            // A null json or an absent key skips the field, so a partial JSON updates only the
            // fields it names.
            if (json == null || !json.has(f.getName()) || Modifier.isFinal(f.getModifiers())) {
                continue;
            }
            String key = f.getName();
            Class<?> t = f.getType();
            try {
                if (t == Long.class || t == long.class) {
                    f.set(obj, JsonUtil.getLong(json, key));
                } else if (t == Integer.class || t == int.class) {
                    f.set(obj, JsonUtil.getIntValue(json, key));
                } else if (t == Double.class || t == double.class) {
                    f.set(obj, JsonUtil.getDouble(json, key));
                } else if (t == Boolean.class || t == boolean.class) {
                    f.set(obj, JsonUtil.getBoolean(json, key));
                } else if (t == String.class) {
                    f.set(obj, JsonUtil.getString(json, key));
                } else if (t == byte[].class) {
                    // Expects the hex form that fillJson writes.
                    f.set(obj, ByteUtils2.hexToBytes(JsonUtil.getString(json, key)));
                } else if (t.isEnum()) {
                    // A name that matches no constant, or a null name, makes valueOf throw; the
                    // catch below logs it and the field keeps its old value.
                    f.set(obj, Enum.valueOf((Class) t, JsonUtil.getString(json, key)));
                }
            } catch (Exception e) {
                // Each failure is logged per field and the loop goes on, so one bad value does not
                // stop the fields after it.
                AppLogger.error(ParcelHelper.class, "readFromJson", e);
            }
        }
    }
}
