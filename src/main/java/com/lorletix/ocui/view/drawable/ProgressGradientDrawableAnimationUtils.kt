/*
 * Holds the gradient stop positions and one shared color evaluator for ProgressGradientDrawable.
 */
package com.lorletix.ocui.view.drawable

import android.animation.ArgbEvaluator

object ProgressGradientDrawableAnimationUtils {
  @JvmField
  val GRADIENT_REL_POS = floatArrayOf(0f, 0.33f, 0.66f, 0.91f)

  @JvmField
  val argbEvaluator = ArgbEvaluator()
}
