// Stand-in for the headset OS preference store: the one store behind both PreferencesManager
// stand-ins. Seeded from system properties named "pref.KEY"; values are kept as strings.
package stubs;

import java.util.HashMap;
import java.util.Map;

public final class HostPreferenceStore {
    /** Prefix of the system properties that seed the store: -Dpref.KEY=VALUE. */
    public static final String PROPERTY_PREFIX = "pref.";

    private static final Map<String, String> values = new HashMap<>();

    static {
        reset();
    }

    private HostPreferenceStore() {}

    /** Puts the store back to its seeded state: only the values given as pref.KEY properties. */
    public static synchronized void reset() {
        values.clear();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX) && name.length() > PROPERTY_PREFIX.length()) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
    }

    /** The stored value, or null when the key is unset. */
    public static synchronized String get(String key) {
        return values.get(key);
    }

    /** Stores the value; null unsets the key. */
    public static synchronized void put(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }
}
