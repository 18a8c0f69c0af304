// Stand-in for the headset OS preferences client used by the UI library. Reads the same shared
// store (stubs.HostPreferenceStore) as horizonos.os.preferences.PreferencesManager.
package com.lorletix.os;

import android.util.Pair;

import stubs.HostPreferenceStore;

public class PreferencesManager {
    public PreferencesManager() {}

    /** (was the key set, value); an unset key gives (false, false). */
    public Pair<Boolean, Boolean> getBoolean(String key) {
        String value = HostPreferenceStore.get(key);
        if (value == null) {
            return new Pair<>(false, false);
        }
        return new Pair<>(true, Boolean.parseBoolean(value.trim()));
    }

    /** (was the key set, value); an unset key, or one that is no integer, gives (false, 0). */
    public Pair<Boolean, Integer> getInteger(String key) {
        String value = HostPreferenceStore.get(key);
        if (value == null) {
            return new Pair<>(false, 0);
        }
        try {
            return new Pair<>(true, Integer.parseInt(value.trim()));
        } catch (NumberFormatException e) {
            return new Pair<>(false, 0);
        }
    }
}
