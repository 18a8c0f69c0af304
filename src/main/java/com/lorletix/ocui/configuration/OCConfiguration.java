/*
 * Keeps one shared, reassignable cache; isRlds1_1Enabled is true when Outlined.toIntValue of the
 * cache's version exceeds zero.
 */
package com.lorletix.ocui.configuration;

import com.garsara.Outlined;

public abstract class OCConfiguration {
    public static OCConfigurationCacheOsSdk cache = new OCConfigurationCacheOsSdk();

    public static final boolean isRlds1_1Enabled() {
        return Outlined.toIntValue(cache.getRldsVersion()) > 0;
    }
}
