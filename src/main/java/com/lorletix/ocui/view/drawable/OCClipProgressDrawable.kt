package com.lorletix.ocui.view.drawable

import android.graphics.Canvas
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper
import android.view.View
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import com.lorletix.ocui.view.theme.animation.OCAnimationHelper

/**
 * Wraps a drawable and shows it from the start edge up to the fraction of its width that the
 * level (0 to 10000) gives through [interpolator]. The shown part is clipped to a round rect.
 *
 * The wrapped drawable gets the same bounds and level, so it can react to completion.
 *
 * @param drawable the drawable shown inside the clip.
 * @param interpolator maps the level fraction (0 to 1) to the shown width fraction.
 * @param cornerRadius of the round rect clip; 0 clips to a plain rect.
 */
class OCClipProgressDrawable(
  drawable: Drawable,
  private val interpolator: Interpolator,
  private val cornerRadius: Int
) : DrawableWrapper(drawable) {

  /** Reusable rect holding the visible part of the bounds. */
  private val clipRect = RectF()

  /** Reusable path holding the round rect clip. */
  private val clipPath = Path()

  override fun draw(canvas: Canvas) {
    val drawable = drawable ?: return
    val fraction = interpolator.getInterpolation(level / MAX_LEVEL.toFloat())
    // Level 0 shows nothing.
    if (fraction <= 0f) {
      return
    }

    // For example, level 5000 with the linear interpolator on bounds 200 px wide shows 100 px.
    val bounds = bounds
    val clipWidth = bounds.width() * fraction
    if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
      clipRect.set(bounds.right - clipWidth, bounds.top.toFloat(), bounds.right.toFloat(),
        bounds.bottom.toFloat())
    } else {
      clipRect.set(bounds.left.toFloat(), bounds.top.toFloat(), bounds.left + clipWidth,
        bounds.bottom.toFloat())
    }

    val restoreCount = canvas.save()
    if (cornerRadius > 0) {
      clipPath.reset()
      val radius = cornerRadius.toFloat()
      clipPath.addRoundRect(clipRect, radius, radius, Path.Direction.CW)
      canvas.clipPath(clipPath)
    } else {
      canvas.clipRect(clipRect)
    }
    drawable.draw(canvas)
    // This undoes the clip before the next draw.
    canvas.restoreToCount(restoreCount)
  }

  override fun onLevelChange(level: Int): Boolean {
    // The superclass hands the level to the wrapped drawable.
    super.onLevelChange(level)
    // Every level change moves the clip edge, so a redraw is always needed.
    invalidateSelf()
    return true
  }

  /** Anything outside the clip is see-through. */
  @Deprecated(
    "Deprecated in Java",
    ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  companion object {

    private const val MAX_LEVEL = 10_000

    /** Shows the level as it is: half the level shows half the width. */
    @JvmField
    val LINEAR_PROGRESS_INTERPOLATOR: Interpolator = LinearInterpolator()

    /** Grows fast at first and slows as it nears the end. */
    @JvmField
    val RIGHT_HANGING_PROGRESS_INTERPOLATOR: Interpolator = OCAnimationHelper.INTERPOLATOR_SNAPPY_IN
  }
}
