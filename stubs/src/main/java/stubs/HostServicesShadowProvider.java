// Part of the registration of the headset OS stand-ins under Robolectric. Robolectric calls @Resetter
// methods only through ShadowProviders found by ServiceLoader (see META-INF/services), so this one calls
// ShadowHostServices' resetter after every test. It adds no shadows: ShadowHostServices is listed in
// robolectric.properties.
package stubs;

import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import org.robolectric.internal.ClassTracker;
import org.robolectric.internal.ShadowProvider;

public final class HostServicesShadowProvider implements ShadowProvider {
    @Override
    public void reset(ClassTracker classTracker) {
        if (classTracker.isClassLoaded("stubs.ShadowHostServices")
                || classTracker.isClassLoaded("stubs.HostPreferenceStore")) {
            ShadowHostServices.resetHostServices();
        }
    }

    @Override
    public String[] getProvidedPackageNames() {
        return new String[0];
    }

    @Override
    public Collection<Map.Entry<String, String>> getShadows() {
        return Collections.emptyList();
    }
}
