// Stand-in for the headset OS view extensions. Keeps the value set on each view so a run can read it.
package horizonos.view;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class ViewExt {
    private static final Map<View, Integer> importantForInteraction = new WeakHashMap<>();

    private ViewExt() {}

    public static synchronized void setImportantForInteraction(View view, int mode) {
        importantForInteraction.put(view, mode);
    }

    /** The last mode set on the view, or 0 when none was set. */
    public static synchronized int getImportantForInteraction(View view) {
        Integer mode = importantForInteraction.get(view);
        return mode == null ? 0 : mode;
    }
}
