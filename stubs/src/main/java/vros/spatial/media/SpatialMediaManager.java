// Stand-in for the headset OS spatial audio service. Plays nothing: each request is logged
// (tag "SpatialMediaManager") so a run can read it from the log.
package vros.spatial.media;

import android.util.Log;

public class SpatialMediaManager {
    public static final String TAG = "SpatialMediaManager";

    public void playSpatialAudio(
            String soundId, Object source, float volume, float pan, float spread, int requestId,
            boolean loop) {
        Log.i(TAG, "playSpatialAudio " + soundId + " volume=" + volume + " pan=" + pan
                + " spread=" + spread + " requestId=" + requestId + " loop=" + loop);
    }

    public void playEffect(String effectId) {
        Log.i(TAG, "playEffect " + effectId);
    }
}
