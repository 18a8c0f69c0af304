// Stand-in for the headset OS preferences system service (HorizonOS SDK). Reads and writes the one
// shared store in stubs.HostPreferenceStore; registered under Robolectric by stubs.ShadowHostServices.
package horizonos.os.preferences;

import stubs.HostPreferenceStore;

public class PreferencesManager {
    /** The value stored for the key, or null when unset. */
    public String getString(String key) {
        return HostPreferenceStore.get(key);
    }

    public void setString(String key, String value) {
        HostPreferenceStore.put(key, value);
    }

    /** The stored value read as a boolean, or false when unset. */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(HostPreferenceStore.get(key));
    }

    public void setBoolean(String key, boolean value) {
        HostPreferenceStore.put(key, Boolean.toString(value));
    }
}
