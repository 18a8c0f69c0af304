/*
 * Plays a sound by id through the system service registered as "spatial_media_manager". If that
 * service is missing or of another type, the call does nothing. The id "hover1" goes to
 * playEffect; every other id goes to playSpatialAudio with fixed numeric arguments.
 */
package com.lorletix.ocui.audio;

import android.content.Context;

import vros.spatial.media.SpatialMediaManager;

public abstract class OCAudioProviderKt {
    public final static void playSpatialAudio(Context context, String id) {
        SpatialMediaManager spatialMediaManager;
        Object systemService = context.getSystemService("spatial_media_manager");
        if (systemService instanceof SpatialMediaManager) {
            spatialMediaManager = (SpatialMediaManager)systemService;
        } else {
            spatialMediaManager = null;
        }
        if (spatialMediaManager != null) {
            // A null id throws NullPointerException here, but only when the service exists.
            if (!id.equals("hover1")) {
                spatialMediaManager.playSpatialAudio(id, null, 1.0f, 0.5f, 0.5f, 920031210, false);
            } else {
                spatialMediaManager.playEffect("hover1");
            }
        }
    }
}
