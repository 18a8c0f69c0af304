// Registers the headset OS stand-ins as system services under Robolectric: a shadow of
// android.app.SystemServiceRegistry, listed in robolectric.properties as shadows=stubs.ShadowHostServices.
package stubs;

import static org.robolectric.util.reflector.Reflector.reflector;

import horizonos.os.preferences.PreferencesManager;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowSystemServiceRegistry;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;
import org.robolectric.util.reflector.WithType;
import vros.spatial.media.SpatialMediaManager;

@Implements(className = "android.app.SystemServiceRegistry", isInAndroidSdk = false)
public class ShadowHostServices extends ShadowSystemServiceRegistry {
    /** Name under which horizonos.os.preferences.PreferencesManager is registered. */
    public static final String PREFERENCES_SERVICE = "horizonos_preferences";
    /** Name under which vros.spatial.media.SpatialMediaManager is registered. */
    public static final String SPATIAL_MEDIA_SERVICE = "spatial_media_manager";

    private static PreferencesManager preferencesManager;
    private static SpatialMediaManager spatialMediaManager;

    @Implementation
    protected static String getSystemServiceName(Class<?> serviceClass) {
        // The real registry gives null for a class it has no entry for; this shadow names these
        // two classes itself.
        if (serviceClass == PreferencesManager.class) {
            return PREFERENCES_SERVICE;
        }
        if (serviceClass == SpatialMediaManager.class) {
            return SPATIAL_MEDIA_SERVICE;
        }
        return reflector(RegistryReflector.class).getSystemServiceName(serviceClass);
    }

    @Implementation
    protected static Object getSystemService(
            @ClassName("android.app.ContextImpl") Object context, String name) {
        // Unknown names give null in the real registry; these two give one instance each, shared
        // by every context until resetHostServices.
        if (PREFERENCES_SERVICE.equals(name)) {
            synchronized (ShadowHostServices.class) {
                if (preferencesManager == null) {
                    preferencesManager = new PreferencesManager();
                }
                return preferencesManager;
            }
        }
        if (SPATIAL_MEDIA_SERVICE.equals(name)) {
            synchronized (ShadowHostServices.class) {
                if (spatialMediaManager == null) {
                    spatialMediaManager = new SpatialMediaManager();
                }
                return spatialMediaManager;
            }
        }
        return reflector(RegistryReflector.class).getSystemService(context, name);
    }

    /**
     * Puts the preference store back to its seeded state and drops the stand-in instances.
     * Called after each test by HostServicesShadowProvider.
     */
    @Resetter
    public static void resetHostServices() {
        synchronized (ShadowHostServices.class) {
            preferencesManager = null;
            spatialMediaManager = null;
        }
        HostPreferenceStore.reset();
    }

    @ForType(className = "android.app.SystemServiceRegistry")
    interface RegistryReflector {
        @Static
        @Direct
        String getSystemServiceName(Class<?> serviceClass);

        @Static
        @Direct
        Object getSystemService(@WithType("android.app.ContextImpl") Object context, String name);
    }
}
