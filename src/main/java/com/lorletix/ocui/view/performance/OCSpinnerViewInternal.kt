/*
 * Draws a circular progress spinner: a translucent ring track with a soft glow, and over it a
 * round-capped arc stroked with a rotating sweep gradient. In determinate mode progress 0..100
 * maps to a 0..360 degree arc, optionally inverted; in indeterminate mode two path interpolators
 * drive the arc's start and length over a 6-second loop. Three animators only write fields
 * (gradient rotation, indeterminate start and sweep, lighten progress) and call invalidate; onDraw
 * reads those fields, rebuilds cached shaders and geometry when their inputs change, and draws.
 * Animators are started from attach, visibility, mode and progress changes, each guarded by an
 * attached check, and all are cancelled on detach.
 */
package com.lorletix.ocui.view.performance

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator

import com.meta.surfacetypingnux.R
import com.lorletix.ocui.view.theme.ComplexToDimensionPixelSizeFunction
import com.lorletix.ocui.view.theme.OCThemeUtil

import kotlin.math.max
import kotlin.math.min

/**
 * Internal view implementation for OCSpinner.
 */
internal class OCSpinnerViewInternal : View {

    /**
     * Ring made of two concentric circles under the even-odd rule, so only the band between them
     * is filled; it is rebuilt only when marked dirty or the width changes.
     */
    private val mBackgroundPath: Path = Path()
    private var mBackgroundPathDirty = true
    private val mBackgroundBounds = RectF()
    /**
     * Fills the track ring; the constructor also gives it a shadow layer that acts as an outer
     * glow.
     */
    private val mBackgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val mStrokeBounds = RectF()
    /**
     * Strokes the progress arc; its shader is reassigned on every draw.
     */
    private val mStrokePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Four gradient stops whose first and last are the same color; with the last position at 0.75,
     * the span from 0.75 to 1.0 holds that color and meets stop 0 again, so the sweep has no seam
     * at 360 degrees.
     */
    private var mColors: IntArray?

    private var mGradientAnimator: ValueAnimator? = null
    /**
     * Runs the 200 ms blend between the base gradient and its whitened version, writing
     * mLightenTransitionProgress.
     */
    private var mLightenTransitionAnimator: ValueAnimator? = null
    private var mIndeterminateAnimator: ValueAnimator? = null

    private val mArgbEvaluator = ArgbEvaluator()

    /**
     * Stop positions for mColors, one per stop; both arrays must stay the same length for
     * SweepGradient.
     */
    private val mGradientPositions = floatArrayOf(0f, 0.25f, 0.5f, 0.75f)
    private val mGradientMatrix = Matrix()

    /**
     * Shader caches plus a copy of the colors they were built from; onDraw rebuilds them when any
     * is null or the colors or rotation no longer match.
     */
    private var mCachedRldsGradient: SweepGradient? = null
    private var mCachedLightenedGradient: SweepGradient? = null
    private var mCachedColors: IntArray? = null

    private var mIndeterminate = false
    private var mInverse = false
    private var mProgress = 0

    /**
     * Degrees from 0 to 360, advanced by the gradient animator and applied to the shaders through
     * mGradientMatrix.
     */
    private var mGradientRotation = 0f

    /**
     * Arc length and start in degrees for indeterminate mode, written by the indeterminate
     * animator.
     */
    private var mIndeterminateSweep = 0f
    private var mIndeterminateRotation = 0f
    private var mIndeterminateStartTrimInterpolator: PathInterpolator? = null
    private var mIndeterminateEndTrimInterpolator: PathInterpolator? = null

    private var mBarWidth = 0f

    /**
     * Diameter in pixels from setSize; a positive value forces onMeasure to an exact square of
     * this size.
     */
    private var mPresetSize: Int = 0

    /**
     * Minus one marks a value not yet computed; for the rotation it also forces the first shader
     * build, because the animator only yields 0 to 360.
     */
    private var mCachedSize = -1
    private var mCachedHalfSize = -1f
    private var mCachedRadius = -1f
    private var mCachedBarWidth = -1f
    private var mCachedGradientRotation = -1f

    /**
     * Zero draws the base gradient, one the fully lightened one; values in between blend the two.
     */
    private var mLightenTransitionProgress = 0f
    /**
     * Makes onDraw apply the completed state once, on its first draw.
     */
    private var mInitialStateHandled = false

    /**
     * Size comes first so mPresetSize and mBarWidth are set before measuring; colors and track
     * paint come from theme attributes with built-in fallbacks.
     */
    constructor(context: Context, attrs: AttributeSet?, size: OCSpinner.Size) :
            super(context, attrs) {
        setSize(size)

        val stop1 = OCThemeUtil.getColorInt(context, R.attr.ocProgressBarFillStop1, 0xff6441d2.toInt())
        mColors = intArrayOf(
            stop1,
            OCThemeUtil.getColorInt(context, R.attr.ocProgressBarFillStop2, 0xff148bfd.toInt()),
            OCThemeUtil.getColorInt(context, R.attr.ocProgressBarFillStop3, 0xfff671c2.toInt()),
            stop1,
        )
        // Clearing the caches forces onDraw to build both shaders from the new stops.
        mCachedRldsGradient = null
        mCachedColors = null
        mCachedLightenedGradient = null

        invalidate()

        val trackColor = OCThemeUtil.getColorInt(
            context,
            R.attr.ocCoreComponentProgressBarDeterminateBackgroundBackground,
            0x1a272727,
        )
        mBackgroundPaint.style = Paint.Style.FILL
        mBackgroundPaint.color = trackColor

        val outerGlowRadius =
            TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                resources.displayMetrics,
            )
        // Zero offsets spread the shadow evenly around the ring, using the track color at a 4dp
        // radius.
        mBackgroundPaint.setShadowLayer(outerGlowRadius, 0f, 0f, trackColor)

        mStrokePaint.style = Paint.Style.STROKE
        mStrokePaint.strokeCap = Paint.Cap.ROUND
        // Round caps give the arc rounded ends, including at the two ends of an indeterminate
        // sweep.
        mStrokePaint.strokeJoin = Paint.Join.MITER
    }

    /**
     * Spins the gradient one full turn every 3 seconds, forever. It does not cancel an earlier
     * animator, so every caller first checks that mGradientAnimator is null. Each frame changes
     * the rotation, which makes onDraw rebuild both cached shaders.
     */
    private fun startGradientAnimation() {
        val animator = ValueAnimator.ofFloat(0f, 360f).apply {
            duration = 3000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                mGradientRotation = anim.animatedValue as Float
                invalidate()
            }
        }
        mGradientAnimator = animator
        animator.start()
    }

    /**
     * Requires both trim interpolators, which setIndeterminate(true) loads; every caller reaches
     * this only while mIndeterminate is true.
     */
    private fun startIndeterminateAnimation() {
        stopIndeterminateAnimation()

        // When progress is already complete the loop begins a quarter of the way in.
        val phaseOffset = if (mProgress >= 100) 0.25f else 0f

        val animator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 6000L
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()
            addUpdateListener { anim ->
                var fraction = anim.animatedValue as Float
                // Wraps the offset fraction into 0..1, e.g. 0.9 plus 0.25 gives 0.15.
                fraction = (fraction + phaseOffset) % 1f

                // Both trims run 0..6 over one loop. The arc length is their difference clamped to
                // one turn: start 2.3 and end 2.8 give 0.5, a 180 degree arc.
                val startTrim =
                    mIndeterminateStartTrimInterpolator!!.getInterpolation(fraction) * 6f
                val endTrim = mIndeterminateEndTrimInterpolator!!.getInterpolation(fraction) * 6f
                val arcSweep = max(0f, min(1f, endTrim - startTrim))
                // The minus and plus 90 cancel, so the arc starts at the fractional part of
                // startTrim times 360: 2.3 gives 108 degrees.
                var rotation = startTrim % 1f * 360f + -90f
                rotation += 90f
                rotation %= 360f

                mIndeterminateSweep = arcSweep * 360f
                mIndeterminateRotation = rotation
                invalidate()
            }
        }
        mIndeterminateAnimator = animator
        animator.start()
    }

    /**
     * Cancels any running blend and starts from the current lighten progress, so reversing midway
     * continues from where it was instead of jumping. Every frame clears the shader caches, so
     * both shaders are rebuilt while the blend runs.
     */
    private fun startLightenTransition(lighten: Boolean) {
        if (mLightenTransitionAnimator != null) {
            mLightenTransitionAnimator!!.cancel()
        }
        val targetProgress = if (lighten) 1f else 0f
        mLightenTransitionAnimator = ValueAnimator.ofFloat(mLightenTransitionProgress, targetProgress).apply {
            duration = 200L
            interpolator = LinearInterpolator()
            addUpdateListener { animation ->
                mLightenTransitionProgress = animation.animatedValue as Float
                mCachedRldsGradient = null
                mCachedColors = null
                mCachedLightenedGradient = null
                invalidate()
            }
        }
        mLightenTransitionAnimator!!.start()
    }

    /**
     * Zeroing the angles means no indeterminate arc is drawn until the animator's first update
     * after a restart.
     */
    private fun stopIndeterminateAnimation() {
        if (mIndeterminateAnimator != null) {
            mIndeterminateAnimator!!.cancel()
            mIndeterminateAnimator = null
        }
        mIndeterminateRotation = 0f
        mIndeterminateSweep = 0f
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Animations start only when visible. setVisibility starts them later otherwise. A completed
        // determinate spinner keeps its rotation stopped.
        if (visibility == VISIBLE) {
            // A determinate spinner at 100 or more keeps its gradient still.
            if (mGradientAnimator == null && (mIndeterminate || mProgress < 100)) {
                startGradientAnimation()
            }
            if (mIndeterminate && mIndeterminateAnimator == null) {
                startIndeterminateAnimation()
            }
        }
    }

    /**
     * Nulling each animator lets the attach and visibility paths start fresh ones after
     * reattaching.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (mGradientAnimator != null) {
            mGradientAnimator!!.cancel()
            mGradientAnimator = null
        }
        if (mLightenTransitionAnimator != null) {
            mLightenTransitionAnimator!!.cancel()
            mLightenTransitionAnimator = null
        }
        stopIndeterminateAnimation()
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()

        // Only the width is read; onMeasure normally makes the view square.
        val size = width

        // A new width invalidates the half size, the radius and the track path.
        if (mCachedSize != size) {
            mCachedSize = size
            mCachedHalfSize = size * 0.5f
            mCachedRadius = -1f
            mBackgroundPathDirty = true
        }

        // A spinner that is already complete before its first draw, such as one set to 100 while
        // detached, where setProgress started no transition, jumps straight to the lightened state
        // and stops the gradient instead of animating.
        if (!mInitialStateHandled) {
            if (mProgress >= 100) {
                val gradientAnimator = mGradientAnimator
                if (gradientAnimator != null && gradientAnimator.isRunning) {
                    gradientAnimator.cancel()
                    mGradientAnimator = null
                }
                mLightenTransitionProgress = 1f
                mInitialStateHandled = true
                mCachedRldsGradient = null
                mCachedColors = null
                mCachedLightenedGradient = null
            } else {
                mInitialStateHandled = true
            }
        }

        // Background
        if (mBackgroundPathDirty || mCachedSize != size) {
            // The negated comparison is also true for the minus one sentinel and for NaN. A bar
            // width of zero falls back to 10% of the width, e.g. 48px gives 4.8px.
            mBackgroundPath.reset()
            val currentSize = mCachedSize
            var strokeWidth: Float = mCachedBarWidth
            if (!(strokeWidth >= 0f)) {
                strokeWidth = mBarWidth
                if (strokeWidth == 0f) {
                    strokeWidth = currentSize * 0.1f
                }
                mCachedBarWidth = strokeWidth
                mCachedSize = currentSize
            }
            mBackgroundBounds.set(0f, 0f, currentSize.toFloat(), currentSize.toFloat())
            mBackgroundPath.fillType = Path.FillType.EVEN_ODD
            // With a 48px width and a 4.8px bar the outer circle has radius 24 and the inner 19.2;
            // even-odd fill leaves the 4.8px ring.
            mBackgroundPath.addCircle(mCachedHalfSize, mCachedHalfSize, mCachedHalfSize, Path.Direction.CW)
            mBackgroundPath.addCircle(
                mCachedHalfSize,
                mCachedHalfSize,
                mCachedHalfSize - mCachedBarWidth,
                Path.Direction.CW,
            )
            mBackgroundPathDirty = false
        }
        canvas.drawPath(mBackgroundPath, mBackgroundPaint)

        // Rotate canvas to start from top
        canvas.rotate(270f, mCachedHalfSize, mCachedHalfSize)

        // Everything after this is drawn on the canvas rotated by 270 degrees, so arc angle 0 lies
        // at the top.
        super.onDraw(canvas)

        // Arc position for progress
        var strokeWidth: Float
        var sweepAngle: Float
        var startAngle: Float
        // Resolves the stroke width with the same rule as the track, using the cached value while
        // the width is unchanged.
        if (mCachedSize == size) {
            strokeWidth = mCachedBarWidth
            if (!(strokeWidth >= 0f)) {
                strokeWidth = mBarWidth
                if (strokeWidth == 0f) {
                    strokeWidth = size * 0.1f
                }
                mCachedBarWidth = strokeWidth
                mCachedSize = size
            }
        } else {
            strokeWidth = mBarWidth
            if (strokeWidth == 0f) {
                strokeWidth = size * 0.1f
            }
            mCachedBarWidth = strokeWidth
            mCachedSize = size
        }
        mStrokePaint.strokeWidth = strokeWidth

        val cachedColors = mColors
        if (cachedColors != null) {
            // The rotation changes on every gradient frame, so while the gradient spins both
            // shaders are rebuilt on every draw.
            val shaderValidRlds = mCachedRldsGradient != null
            val shaderValidLightened = mCachedLightenedGradient != null
            val colorContentValid = mCachedColors != null && cachedColors.contentEquals(mCachedColors)
            val rotationValid = mCachedGradientRotation == mGradientRotation
            if (!shaderValidRlds || !shaderValidLightened || !colorContentValid || !rotationValid) {
                val currentNightMode =
                    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                val isLightMode = currentNightMode == Configuration.UI_MODE_NIGHT_NO

                // Share of white mixed into each stop for the lightened gradient: 25% in light
                // mode, 35% otherwise.
                val glowFactor = if (isLightMode) 0.25f else 0.35f

                mCachedRldsGradient =
                    SweepGradient(
                        mCachedHalfSize,
                        mCachedHalfSize,
                        cachedColors,
                        mGradientPositions,
                    )

                val lightenedColors = IntArray(cachedColors.size)
                for (i in lightenedColors.indices) {
                    lightenedColors[i] =
                        mArgbEvaluator.evaluate(glowFactor, cachedColors[i], Color.WHITE) as Int
                }

                mCachedLightenedGradient =
                    SweepGradient(
                        mCachedHalfSize,
                        mCachedHalfSize,
                        lightenedColors,
                        mGradientPositions,
                    )

                mGradientMatrix.reset()
                // Both shaders share one rotation about the center, so switching between them
                // keeps the colors in place.
                mGradientMatrix.setRotate(mGradientRotation, mCachedHalfSize, mCachedHalfSize)
                mCachedRldsGradient!!.setLocalMatrix(mGradientMatrix)
                mCachedLightenedGradient!!.setLocalMatrix(mGradientMatrix)

                mCachedGradientRotation = mGradientRotation

                // Keeps a copy of the colors the shaders were built from for the next comparison,
                // reallocating only when the count changes.
                if (mCachedColors == null || mCachedColors!!.size != mColors!!.size) {
                    mCachedColors = IntArray(mColors!!.size)
                }
                System.arraycopy(mColors, 0, mCachedColors!!, 0, mColors!!.size)
            }

            // While the lighten progress is above zero, each stop is blended from its base color
            // toward its whitened color by t, e.g. t 0.5 sits halfway, and a new shader is built
            // for this draw only, without caching.
            if (mLightenTransitionProgress > 0f && mCachedLightenedGradient != null) {
                val currentNightMode =
                    context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
                val isLightMode = currentNightMode == Configuration.UI_MODE_NIGHT_NO
                val glowFactor = if (isLightMode) 0.25f else 0.35f

                val currentColors = mColors!!
                val targetColors = IntArray(currentColors.size)
                for (i in targetColors.indices) {
                    targetColors[i] =
                        mArgbEvaluator.evaluate(glowFactor, currentColors[i], Color.WHITE) as Int
                }
                val t: Float = mLightenTransitionProgress

                var finalColors = targetColors
                val length = currentColors.size
                if (length == targetColors.size) {
                    finalColors = IntArray(length)
                    for (i in 0 until length) {
                        finalColors[i] =
                            mArgbEvaluator.evaluate(t, currentColors[i], targetColors[i]) as Int
                    }
                }

                val shader =
                    SweepGradient(
                        mCachedHalfSize,
                        mCachedHalfSize,
                        finalColors,
                        mGradientPositions,
                    )
                mGradientMatrix.reset()
                mGradientMatrix.setRotate(mGradientRotation, mCachedHalfSize, mCachedHalfSize)
                shader.setLocalMatrix(mGradientMatrix)
                mStrokePaint.shader = shader
            } else if (!mIndeterminate && mProgress >= 100) {
                mStrokePaint.shader = mCachedLightenedGradient ?: mCachedRldsGradient
            } else {
                mStrokePaint.shader = mCachedRldsGradient
            }
        }

        if (mIndeterminate) {
            startAngle = mIndeterminateRotation
            sweepAngle = mIndeterminateSweep
        } else {
            val progress = mProgress
            // Inverse draws the remainder instead of the filled part: progress 30 gives a 252
            // degree arc starting at 108; otherwise progress 30 gives a 108 degree arc from the
            // top.
            if (mInverse) {
                sweepAngle = ((100 - progress) * 3.6).toFloat()
                startAngle = (progress * 3.6).toFloat()
            } else {
                sweepAngle = (progress * 3.6).toFloat()
                startAngle = 0f
            }
        }

        // Insets the radius by half the stroke so the stroke stays within the view: width 48 and
        // stroke 4.8 give radius 21.6.
        var radius = mCachedRadius
        if (radius == -1f || mCachedSize != size) {
            radius = (mCachedHalfSize - strokeWidth * 0.5f)
            mCachedRadius = radius
        }
        mStrokeBounds.set(
            mCachedHalfSize - radius,
            mCachedHalfSize - radius,
            mCachedHalfSize + radius,
            mCachedHalfSize + radius
        )

        // A zero or negative sweep, such as progress 0, draws no arc.
        if (sweepAngle > 0f) {
            canvas.drawArc(mStrokeBounds, startAngle, sweepAngle, false, mStrokePaint)
        }

        canvas.restore()
    }

    /**
     * A preset size forces an exact square of that size. Otherwise both sides take the larger spec
     * size, e.g. 100 by 60 becomes 100 by 100; if both are zero the default measuring applies.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val presetSize = mPresetSize
        if (presetSize > 0) {
            val exactSpec =
                MeasureSpec.makeMeasureSpec(
                    presetSize,
                    MeasureSpec.EXACTLY,
                )
            super.onMeasure(exactSpec, exactSpec)
        } else {
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            if (width == 0 && height == 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            } else {
                val size = if (width > height) width else height
                val exactSpec =
                    MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                super.onMeasure(exactSpec, exactSpec)
            }
        }
    }

    /**
     * Only a real change does anything. Enabling loads the two trim interpolators before
     * startIndeterminateAnimation dereferences them; disabling drops them after the loop stops.
     */
    fun setIndeterminate(indeterminate: Boolean) {
        if (mIndeterminate != indeterminate) {
            mIndeterminate = indeterminate
            if (indeterminate) {
                mIndeterminateStartTrimInterpolator =
                    AnimationUtils.loadInterpolator(
                        context,
                        R.anim.ocspinner_indeterminate_circle_trim_start_interpolator
                    ) as PathInterpolator
                mIndeterminateEndTrimInterpolator =
                    AnimationUtils.loadInterpolator(
                        context,
                        R.anim.ocspinner_indeterminate_circle_trim_end_interpolator
                    ) as PathInterpolator

                if (isAttachedToWindow) {
                    if (mGradientAnimator == null) {
                        startGradientAnimation()
                    }
                    // Fades any lightened look back to the base gradient, since indeterminate mode
                    // shows the base colors.
                    if (mLightenTransitionProgress > 0f) {
                        startLightenTransition(false)
                    }
                    startIndeterminateAnimation()
                    invalidate()
                }
            } else {
                // Disabling stops only the indeterminate loop; the gradient animator and the
                // lighten state stay as they are.
                if (isAttachedToWindow) {
                    stopIndeterminateAnimation()
                    invalidate()
                }
                mIndeterminateStartTrimInterpolator = null
                mIndeterminateEndTrimInterpolator = null
            }
        }
    }

    /**
     * Values are not clamped. Animators change only when the value crosses the 100 boundary while
     * attached: 40 to 100 stops the rotation and lightens; 100 to 40 restarts the rotation and
     * fades back. Other changes only redraw.
     */
    fun setProgress(progress: Int) {
        var oldProgressComplete = false
        if (mProgress >= 100) {
            oldProgressComplete = true
        }
        var newProgressComplete = false
        if (progress >= 100) {
            newProgressComplete = true
        }
        mProgress = progress

        if (oldProgressComplete != newProgressComplete && this.isAttachedToWindow()) {
            val gradientAnimator = mGradientAnimator
            if (newProgressComplete) {
                if (gradientAnimator != null && gradientAnimator.isRunning) {
                    gradientAnimator.cancel()
                    mGradientAnimator = null
                }
                startLightenTransition(true)
            } else {
                if (gradientAnimator == null) {
                    startGradientAnimation()
                }
                startLightenTransition(false)
            }
        }

        invalidate()
    }

    /**
     * Set the size for this spinner.
     *
     * @param size The size
     */
    fun setSize(size: OCSpinner.Size) {
        // Use theme-aware dimension resolution with fallback
        mPresetSize =
            OCThemeUtil.getDimension(
                context,
                ComplexToDimensionPixelSizeFunction,
                size.diameterRes,
                size.mValue,
            )
        // Without a themed bar width, the fallback is 10% of the fallback diameter.
        mBarWidth =
            OCThemeUtil
                .getDimension(
                    context,
                    ComplexToDimensionPixelSizeFunction,
                    size.barWidthRes,
                    (size.mValue * 0.1f).toInt(),
                ).toFloat()
        // The next draw takes the new bar width instead of the one cached for the old size.
        mCachedBarWidth = -1f

        // Layout is needed because onMeasure sizes the view from mPresetSize.
        requestLayout()
        invalidate()
    }

    /**
     * Showing an attached view starts any missing animators under the same rules as
     * onAttachedToWindow. Hiding it, or any change while detached, cancels the gradient and
     * indeterminate animators but leaves the lighten transition running.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        if (visibility == VISIBLE && this.isAttachedToWindow()) {
            if (mGradientAnimator == null && (mIndeterminate || mProgress < 100)) {
                startGradientAnimation()
            }
            if (mIndeterminate && mIndeterminateAnimator == null) {
                startIndeterminateAnimation()
            }
        } else {
            if (mGradientAnimator != null) {
                mGradientAnimator!!.cancel()
                mGradientAnimator = null
            }
            stopIndeterminateAnimation()
        }
        invalidate()
    }
}
