/*
 * Shared cubic-Bezier interpolators for view animations; each curve runs from (0,0) to (1,1),
 * shaped by the two given control points.
 */
package com.lorletix.ocui.view.theme.animation;

import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

/**
 * Utilities used when animating any views.
 */
public abstract class OCAnimationHelper {
  public static final PathInterpolator INTERPOLATOR_SNAPPY_IN =
      new PathInterpolator(0f, 0f, 0f, 1f);
  public static Interpolator INTERPOLATOR_SMOOTH_IN =
      new PathInterpolator(0.4f, 0f, 0.1f, 1f);
}
