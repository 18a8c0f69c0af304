package com.lorletix.ocui.view.drawable

import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/**
 * Wraps a drawable and draws it as a row of equal steps with a gap between them.
 *
 * The wrapped drawable keeps the bounds of the first step; each step draws it shifted along the
 * row.
 *
 * @param drawable drawn once for each step.
 * @param spacing of the gap between the steps, in pixels.
 * @param numOfSteps number of steps in the row.
 * @param showLevel false draws every step (the track); true draws only the steps the level
 * completes (the fill).
 */
class OCStepProgressDrawable(
  drawable: Drawable,
  private val spacing: Int,
  private val numOfSteps: Int,
  private val showLevel: Boolean
) : DrawableWrapper(drawable) {

  /** Width of each step in pixels. */
  private var stepWidth = 0

  /** Number of steps the current level shows. */
  private var numOfStepsDisplayed = 0

  /**
   * Calculate the total number of steps to display based on the full number of steps available to
   * display and the [level] of the progress.
   */
  private fun getNumOfStepsToDisplay(level: Int): Int {
    if (!showLevel) {
      return numOfSteps
    }
    // Levels run from 0 to 10000, and integer division rounds down. For example, 5 steps at level
    // 2500 gives 12500 / 10000 = 1 step.
    val calculatedSteps = numOfSteps * level / 10000
    return when {
      // Any level above zero shows at least one step, so a small amount of progress still appears.
      level > 0 && calculatedSteps == 0 -> 1
      else -> calculatedSteps
    }
  }

  override fun onBoundsChange(bounds: Rect) {
    // For example, width 100, 5 steps and spacing 5 give (100 - 4 * 5) / 5 = 16. Any remainder
    // from the division is left unused at the end.
    stepWidth = if (numOfSteps > 0) {
      (bounds.width() - (numOfSteps - 1) * spacing) / numOfSteps
    } else {
      0
    }
    // The wrapped drawable takes the first step's rect instead of the whole bounds.
    drawable?.setBounds(bounds.left, bounds.top, bounds.left + stepWidth, bounds.bottom)
  }

  override fun draw(canvas: Canvas) {
    val drawable = drawable ?: return
    if (stepWidth <= 0) {
      return
    }
    for (i in 0 until getNumOfStepsToDisplay(level)) {
      // Shifting the canvas, not the bounds, keeps the wrapped drawable from invalidating on
      // every step.
      val restoreCount = canvas.save()
      canvas.translate((i * (stepWidth + spacing)).toFloat(), 0f)
      drawable.draw(canvas)
      canvas.restoreToCount(restoreCount)
    }
  }

  override fun onLevelChange(level: Int): Boolean {
    // The superclass hands the level to the wrapped drawable.
    super.onLevelChange(level)

    // A redraw is requested only when the step count changes. Level changes within the same step
    // do not invalidate here.
    val numOfStepsToDisplay = getNumOfStepsToDisplay(level)
    if (numOfStepsToDisplay != numOfStepsDisplayed) {
      numOfStepsDisplayed = numOfStepsToDisplay
      invalidateSelf()
      return true
    }
    return false
  }

  /** The gaps between the steps are see-through. */
  @Deprecated(
    "Deprecated in Java",
    ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
