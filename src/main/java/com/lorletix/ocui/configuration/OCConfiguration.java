package com.lorletix.ocui.configuration;

import com.garsara.Outlined$0$0$0;

public abstract class OCConfiguration {
    public static OCConfigurationCacheOsSdk cache = new OCConfigurationCacheOsSdk();

    /**
     * True only when the cached rldsVersion, mapped by the helper, is positive.
     */
    public static final boolean isRlds1_1Enabled() {
        return Outlined$0$0$0.$outlined$0$cf760b0b7dae4f58(cache.getRldsVersion()) > 0;
    }
}
