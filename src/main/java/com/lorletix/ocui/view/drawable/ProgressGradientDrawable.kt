/*
 * Draws an animated gradient progress indicator whose shape is rendered by subclasses in
 * onDrawWithGradient, which receive a paint and two animation fractions. A looping 0–1 animator
 * drives progress while the drawable is visible, and start, stop and level changes post their
 * animator calls to the main looper. Reaching MAX_LEVEL marks completion and pauses the loop.
 * Then, when OCConfiguration.isRlds1_1Enabled() is true, a one-shot animator blends the gradient
 * colors toward white; otherwise draw switches to the solid paint. Dropping back below MAX_LEVEL
 * resumes the loop and restores the plain gradient, and the shader is rebuilt lazily in draw after
 * a bounds change.
 */
package com.lorletix.ocui.view.drawable

import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import com.meta.surfacetypingnux.R
import com.lorletix.ocui.configuration.OCConfiguration

/**
 * colors must have as many entries as GRADIENT_REL_POS (four), because LinearGradient rejects a
 * positions array of a different length.
 */
abstract class ProgressGradientDrawable(
    context: Context,
    solidColor: Int,
    val colors: IntArray
) : Drawable(), Animatable {

  /**
   * Starts true so the first draw builds the shader; onBoundsChange sets it and
   * recreateGradientIfBoundsChanged clears it.
   */
  private var boundsChanged = true

  val gradientPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

  private val solidPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = solidColor }

  private val animator: ValueAnimator =
      ValueAnimator.ofFloat(0f, 1f).apply {
        // The theme attribute gives the loop length in milliseconds, falling back to 3000 when it
        // does not resolve to a dimension.
        duration =
            getDimension(context,
                    3000f,
                    R.attr.ocprogress_bar__gradient_animation_slow)
                .toLong()
        interpolator = LinearInterpolator()
        repeatCount = ValueAnimator.INFINITE
        addUpdateListener {
          // Runs every frame, and subclasses receive this value as gradientProgress.
          progress = it.animatedValue as Float
          invalidateSelf()
        }
      }

  var progress: Float = 0f
    private set

  /** Progress (0, 1) of lightening the gradient once completed */
  var lightenProgress: Float = 0f
    private set

  /** Largest fraction by which gradient colors are blended toward white when completed */
  private val maxLightenPercentage =
      when (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
        Configuration.UI_MODE_NIGHT_YES ->
            getDimension(
                context,
                0.35f,
                R.attr.ocprogress_bar__lighten_opacity_dark)
        Configuration.UI_MODE_NIGHT_NO ->
            getDimension(
                context,
                0.20f,
                R.attr.ocprogress_bar__lighten_opacity_mid)
        else ->
            getDimension(
                context,
                0.35f,
                R.attr.ocprogress_bar__lighten_opacity_dark)
      }

  private val lightenAnimator: ValueAnimator =
      ValueAnimator.ofFloat(0f, 1f).apply {
        duration =
            getDimension(context,
                200f,
                R.attr.ocanimation__fast2)
                .toLong()
        interpolator = DecelerateInterpolator()
        addUpdateListener {
          lightenProgress = it.animatedValue as Float
          // The colors change every frame, so the shader is rebuilt on each update rather than
          // only on bounds changes.
          applyLightenEffectToGradient()
          invalidateSelf()
        }
      }

  var isCompleted: Boolean = false
    private set

  val colorsArray: IntArray
    get() = colors

  // blend gradient colors toward white, by up to maxLightenPercentage at progress == 1f
  private fun applyLightenEffectToGradient() {
    val bounds = bounds
    // For example, in day mode with the default 0.20 and lightenProgress 0.5, steps is 0.1, so
    // each color moves 10% of the way to white.
    val steps = maxLightenPercentage * lightenProgress
    val colorsToUse =
        if (steps > 0) {
          colors
              .map {
                ProgressGradientDrawableAnimationUtils.argbEvaluator.evaluate(steps, it, Color.WHITE)
                    as Int
              }
              .toIntArray()
        } else {
          colors
        }
    // The gradient runs diagonally from the top-left to the bottom-right corner of the bounds and
    // repeats beyond them.
    gradientPaint.shader =
        LinearGradient(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat(),
            colorsToUse,
            ProgressGradientDrawableAnimationUtils.GRADIENT_REL_POS,
            Shader.TileMode.REPEAT)
  }

  /** Uses changed bounds to update current gradient */
  private fun recreateGradientIfBoundsChanged() {
    if (boundsChanged) {
      boundsChanged = false
      val bounds = bounds
      gradientPaint.shader =
          LinearGradient(
              bounds.left.toFloat(),
              bounds.top.toFloat(),
              bounds.right.toFloat(),
              bounds.bottom.toFloat(),
              colors,
              ProgressGradientDrawableAnimationUtils.GRADIENT_REL_POS,
              Shader.TileMode.REPEAT)
    }
  }

  /**
   * Removing the listeners stops any further progress updates or invalidations, even if an
   * animator is started again later.
   */
  fun dispose() {
    animator.cancel()
    animator.removeAllUpdateListeners()
    lightenAnimator.cancel()
    lightenAnimator.removeAllUpdateListeners()
  }

  override fun draw(canvas: Canvas) {
    recreateGradientIfBoundsChanged()

    // With the flag enabled, completion keeps the gradient paint, which is being lightened,
    // instead of switching to the solid color.
    val paint = if (isCompleted && !OCConfiguration.isRlds1_1Enabled()) solidPaint else gradientPaint
    onDrawWithGradient(canvas, paint, progress, lightenProgress)
  }

  @Deprecated(
      "Deprecated in Java",
      ReplaceWith("PixelFormat.TRANSLUCENT", "android.graphics.PixelFormat"))
  override fun getOpacity(): Int {
    return PixelFormat.TRANSLUCENT
  }

  override fun isRunning(): Boolean = animator.isRunning || lightenAnimator.isRunning

  /**
   * The flag is set before the subclass hook runs, so the shader is rebuilt on the next draw.
   */
  override fun onBoundsChange(bounds: Rect) {
    super.onBoundsChange(bounds)
    boundsChanged = true
    onBoundsChanged()
  }

  open fun onBoundsChanged() = Unit

  abstract fun onDrawWithGradient(
      canvas: Canvas,
      paint: Paint,
      gradientProgress: Float,
      lightenGradientProgress: Float
  )

  override fun onLevelChange(level: Int): Boolean {
    super.onLevelChange(level)
    if (level >= MAX_LEVEL) {
      // isCompleted changes at once, so the next draw already picks the completed paint, while the
      // animator calls run later on the main looper.
      if (!isCompleted) {
        isCompleted = true
        Handler(Looper.getMainLooper())
            .post {
              animator.pause()
              if (OCConfiguration.isRlds1_1Enabled()) {
                lightenAnimator.start()
              }
            }
      }
    } else {
      if (isCompleted) {
        isCompleted = false
        // Reset here instead of in the posted block, so that a draw before that block runs does
        // not use the lightened value.
        lightenProgress = 0f
        Handler(Looper.getMainLooper())
            .post {
              if (animator.isPaused) {
                animator.resume()
              }
              lightenAnimator.cancel()
            }
        // The shader holds the lightened colours, so it is rebuilt with the plain ones.
        boundsChanged = true
        recreateGradientIfBoundsChanged()
      }
    }
    // Always returning true tells Drawable.setLevel that the appearance changed, so it
    // invalidates.
    return true
  }

  /**
   * Both paints get the same alpha, so switching between them on completion keeps the opacity.
   */
  override fun setAlpha(alpha: Int) {
    gradientPaint.alpha = alpha
    solidPaint.alpha = alpha
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    gradientPaint.colorFilter = colorFilter
    solidPaint.colorFilter = colorFilter
  }

  override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
    val changed = super.setVisible(visible, restart)
    if (visible) {
      start()
    } else {
      stop()
    }
    return changed
  }

  override fun start() {
    Handler(Looper.getMainLooper())
        .post {
          // Resuming keeps the progress that stop() froze, instead of restarting the loop from 0.
          if (animator.isPaused) {
            animator.resume()
          } else {
            animator.start()
          }
        }

    invalidateSelf()
  }

  override fun stop() {
    // Pausing rather than cancelling lets start() continue from the current progress. Posted like
    // start(), so a start still waiting to run is paused after it, not before.
    Handler(Looper.getMainLooper()).post { animator.pause() }
    invalidateSelf()
  }

  companion object {

    /**
     * Matches the top of the standard Drawable level range, 0 to 10000.
     */
    const val MAX_LEVEL = 10_000

    @JvmStatic
    fun getDimension(context: Context, defaultValue: Float, attr: Int): Float {
      val value = TypedValue()
      context.theme.resolveAttribute(attr, value, true)
      return if (value.type == TypedValue.TYPE_DIMENSION) {
        TypedValue.complexToDimension(value.data, context.resources.displayMetrics)
      } else {
        defaultValue
      }
    }
  }
}
