package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the known tweaks and their values.
 */
public class TweakManager {

    /**
     * The current tweak values.
     */
    public final Map<String, TweakEntry> tweaks = new HashMap<String, TweakEntry>();

    /**
     * The pending tweak values.
     */
    public final Map<String, TweakEntry> pendingTweaks = new HashMap<String, TweakEntry>();

    /**
     * List of tweak listeners.
     */
    public final List<TweakListener> listeners = new ArrayList<TweakListener>();

    /**
     * Adds a new {@link TweakListener} to the list of listeners.
     * @param listener the new listener
     */
    public synchronized void addListener(TweakListener listener) {
        if (listener == null)
            throw new NullPointerException("listener cannot be null");

        listeners.add(listener);
    }

    /**
     * Returns a copy of the pending tweaks.
     * @return A non null Map containing the tweaks
     */
    public synchronized Map<String, TweakEntry> getPendingTweaks() {
        return new HashMap<String, TweakEntry>(pendingTweaks);
    }

    /**
     * Sets the new value for the given tweak; unknown tweaks are ignored.
     * @param name The tweak name
     * @param value The new value
     */
    public synchronized void setTweakValue(String name, Object value) {
        if (!tweaks.containsKey(name)) {
            String error = "Attempt to set a tweak \"" + name + "\" which has never been defined.";
            return;
        }

        TweakEntry tweak = tweaks.get(name);
        tweak = tweak.withValue(value);
        tweaks.put(name, tweak);
    }

    /**
     * Returns a copy of the current table of tweaks.
     * @return A non null Map containing the tweaks
     */
    public synchronized Map<String, TweakEntry> getTweaks() {
        return new HashMap<String, TweakEntry>(tweaks);
    }

    /**
     * A listener of tweak values.
     */
    public interface TweakListener {
    }

    /**
     * A tweak value with its default value and bounds.
     */
    public static class TweakEntry {
        public final int id;
        public final Object defaultValue;
        public final Number minValue;
        public final Number maxValue;
        public final Object currentValue;

        public TweakEntry(int id, Object defaultValue, Number min, Number max, Object currentValue) {
            this.id = id;
            this.defaultValue = defaultValue;
            this.minValue = min;
            this.maxValue = max;
            this.currentValue = currentValue;
        }

        /**
         * Creates a new TweakEntry with the same properties of the current instance
         * but with the new updated value.
         * @param newValue The new value for the tweak
         * @return A new TweakEntry with the updated value (current instance of the
         * TweakEntry is unchanged)
         */
        public TweakEntry withValue(Object newValue) {
            return new TweakEntry(id, defaultValue, minValue, maxValue, newValue);
        }

        public Number getNumberValue() {
            Number numberValue = 0;
            try {
                numberValue = defaultValue != null ? (Number) defaultValue : numberValue;
            } catch (ClassCastException ignore) {
            }
            try {
                numberValue = currentValue != null ? (Number) currentValue : numberValue;
            } catch (ClassCastException ignore) {
            }
            return numberValue;
        }

        public String getStringValue() {
            String stringValue = null;
            try {
                stringValue = (String) defaultValue;
            } catch (ClassCastException ignore) {
            }
            try {
                stringValue = currentValue != null ? (String) currentValue : stringValue;
            } catch (ClassCastException ignore) {
            }
            return stringValue;
        }

        public Boolean getBooleanValue() {
            Boolean booleanValue = false;
            try {
                booleanValue = defaultValue != null ? (Boolean) defaultValue : booleanValue;
            } catch (ClassCastException ignore) {
            }
            try {
                booleanValue = currentValue != null ? (Boolean) currentValue : booleanValue;
            } catch (ClassCastException ignore) {
            }
            return booleanValue;
        }

    }
}
