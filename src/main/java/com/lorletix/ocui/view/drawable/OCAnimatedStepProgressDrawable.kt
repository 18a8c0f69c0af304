package com.lorletix.ocui.view.drawable

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF

/**
 * A subclass of [ProgressGradientDrawable] that draws the gradient only inside a row of rounded
 * rect steps, showing as many steps as the current level allows.
 *
 * @param startColor is used for the start and end of the gradient as it needs to loop smoothly.
 * @param centerColor is used for the center of the gradient.
 * @param spacing of the gap between the steps.
 * @param numOfSteps starting max number of steps to display.
 * @param cornerRadius of the round rect containing the rectangular step.
 */
class OCAnimatedStepProgressDrawable(
  private val context: Context,
  solidColor: Int,
  startColor: Int,
  centerColor: Int,
  endColor: Int,
  private val spacing: Int,
  private val numOfSteps: Int,
  private val cornerRadius: Float
) :
  ProgressGradientDrawable(
    context = context,
    solidColor = solidColor,
    colors = intArrayOf(startColor, centerColor, endColor, startColor)
  ) {

  /** Width of each step in pixels. */
  private var stepWidth = 0

  /** Current number of visible steps. */
  private var numOfStepsDisplayed = 0

  /** Reusable rect holding the geometry of a single step. */
  private val tempStepRect = RectF()

  /** Path which contains all the visible steps. Used to clip the drawing to visible steps only. */
  private val clipPath = Path()

  /** Reusable rect holding the translated bounds the gradient is drawn into. */
  private val tempDrawBounds = RectF()

  /**
   * Calculate the total number of steps to display based on the full number of steps available to
   * display and the [level] of the progress.
   */
  private fun getNumOfStepsToDisplay(level: Int): Int {
    // Levels run from 0 to 10000, and integer division rounds down. For example, 5 steps at level
    // 2500 gives 12500 / 10000 = 1 step.
    val calculatedSteps = numOfSteps * level / MAX_LEVEL
    return when {
      // Any level above zero shows at least one step, so a small amount of progress still appears.
      level > 0 && calculatedSteps == 0 -> 1
      else -> calculatedSteps
    }
  }

  /**
   * Once bounds changes we need to recalculate step width as it is dependent on the current drawn
   * bounds.
   */
  override fun onBoundsChanged() {
    // A stepWidth of zero means "not computed", so the next draw recomputes it from the new
    // bounds.
    stepWidth = 0
  }

  override fun onDrawWithGradient(
    canvas: Canvas,
    paint: Paint,
    gradientProgress: Float,
    lightenGradientProgress: Float
  ) {
    val bounds = bounds
    if (stepWidth == 0) {
      // Calculate the width of the step based on the width of the view and the total number of
      // steps
      val boundsWidth = bounds.width()
      // Returning here leaves stepWidth at zero, so the next draw tries again.
      if (boundsWidth <= 0) {
        return
      }

      if (numOfSteps <= 0) {
        return
      }

      // For example, width 100, 5 steps and spacing 5 give (100 - 4 * 5) / 5 = 16. Any remainder
      // from the division is left unused at the end.
      stepWidth = (boundsWidth - (numOfSteps - 1) * spacing) / numOfSteps
    }

    // Get the total number of steps to display
    val numOfStepsToDisplay = getNumOfStepsToDisplay(level)

    // If there are no steps to display, there's nothing to draw, so we can return here
    if (numOfStepsToDisplay <= 0) {
      return
    }

    // Construct a clip path so that when we are drawing, we only draw gradient within the visible
    // steps
    clipPath.reset()
    for (i in 0 until numOfStepsToDisplay) {
      // Set the step rect
      tempStepRect.set(
        (bounds.left + i * (stepWidth + spacing)).toFloat(),
        bounds.top.toFloat(),
        (bounds.left + i * (stepWidth + spacing) + stepWidth).toFloat(),
        bounds.bottom.toFloat()
      )
      clipPath.addRoundRect(tempStepRect, cornerRadius, cornerRadius, Path.Direction.CW)
    }

    val restoreCount = canvas.save()

    // The clip is set before the translate, so the steps stay fixed on screen while only the
    // gradient moves.
    canvas.clipPath(clipPath)
    // The rect is shifted by +translation under a canvas shifted by -translation. It lands on the
    // original bounds, while the paint's gradient scrolls by -translation.
    val horizontalTranslation = gradientProgress * bounds.width()
    canvas.translate(-horizontalTranslation, 0f)

    // Draw with gradient
    tempDrawBounds.set(
      bounds.left + horizontalTranslation,
      bounds.top.toFloat(),
      bounds.right + horizontalTranslation,
      bounds.bottom.toFloat()
    )
    canvas.drawRoundRect(tempDrawBounds, cornerRadius, cornerRadius, paint)

    // This undoes both the clip and the translate before the next draw.
    canvas.restoreToCount(restoreCount)

    // Recorded so onLevelChange can tell whether the visible step count changed.
    numOfStepsDisplayed = numOfStepsToDisplay
  }

  override fun onLevelChange(level: Int): Boolean {
    super.onLevelChange(level)

    // We need to invalidate if the number of steps to display has changed so that the new steps can
    // become visible
    val numOfStepsToDisplay = getNumOfStepsToDisplay(level)
    // A redraw is requested only when the step count changes. Level changes within the same step
    // do not invalidate here.
    if (numOfStepsToDisplay != numOfStepsDisplayed) {
      invalidateSelf()
      return true
    }

    return false
  }
}
