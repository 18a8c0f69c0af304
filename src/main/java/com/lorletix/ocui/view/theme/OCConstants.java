package com.lorletix.ocui.view.theme;

import android.content.res.Resources;
import android.util.TypedValue;

import com.meta.surfacetypingnux.R;

/**
 * Base constant values for View component defaults
 */
public abstract class OCConstants {
  /**
   * Returns the opacity for the enabled or disabled state, read from resources.
   */
  public static float getOpacity(
      Resources resources,
      boolean enabled) {
    TypedValue outValue = new TypedValue();
    // Resolves references, then reads the entry as a float, so both resources must be float
    // values, not dimensions with units.
    resources.getValue(
        enabled ? R.dimen.ocinteractions_scale_100 : R.dimen.ocopacity_disabled_opacity,
        outValue,
        true);
    return outValue.getFloat();
  }
}
