/*
 * A ConstraintLayout that inflates a layout holding a ProgressBar and a percentage text view,
 * reads styled attributes into fields, and then builds the bar's drawables from those fields.
 * setupProgressDrawable chooses between an indeterminate drawable and a LayerDrawable of
 * background plus foreground, and buildForegroundLayerDrawable picks the foreground from
 * progressType, fillType and a configuration flag. In step mode, completed steps are turned into a
 * percentage that goes through setProgress like any other value. An animated gradient foreground
 * is kept so it can be disposed on detach, and every attach rebuilds the drawables.
 */
package com.lorletix.ocui.view.performance

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.TransitionDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.util.AttributeSet
import android.view.View
import android.widget.ProgressBar

import androidx.constraintlayout.widget.ConstraintLayout

import com.meta.surfacetypingnux.R
import com.lorletix.common.ocui.`R$styleable` as styleable
import com.lorletix.ocui.configuration.OCConfiguration
import com.lorletix.ocui.view.drawable.OCAnimatedGradientDrawable
import com.lorletix.ocui.view.drawable.OCAnimatedStepProgressDrawable
import com.lorletix.ocui.view.drawable.OCClipProgressDrawable
import com.lorletix.ocui.view.drawable.OCStepProgressDrawable
import com.lorletix.ocui.view.drawable.ProgressGradientDrawable
import com.lorletix.ocui.view.text.OCTextView
import com.lorletix.ocui.view.theme.OCThemeUtil

import java.util.Arrays

import kotlin.math.ceil

public class OCProgressBar : ConstraintLayout {
    private val progressBar: ProgressBar
    private val percentageTextView: OCTextView
    private var fillType: Int = 0
    private var progressType: Int = 0
    /**
     * Holds the last animated gradient or animated step foreground that was built, so that
     * onDetachedFromWindow can dispose it; it is null until one is built and again after detach.
     */
    private var progressGradientDrawable: ProgressGradientDrawable? = null
    /**
     * Divisor in getProgressForSteps; with 0, a nonzero completed count divides to infinity, which
     * toInt clamps to Int.MAX_VALUE, and 0 of 0 gives NaN, which becomes 0.
     */
    private var numOfSteps: Int = 0
    private var completedSteps: Int = 0
    private var foregroundColor: Int = 0
    private var backgroundColor: Int = 0
    private var trackHeight: Int = 0
    private var steppedTrackHeight: Int = 0
    /**
     * Half the current track height, by integer division, so the rounded ends form semicircles;
     * for example, 8 px gives 4 and 9 px also gives 4.
     */
    private var cornerRadius: Int = 0

    private fun getProgressForSteps(): Int {
        // Rounds up, so any completed step shows as nonzero; for example, 2 of 3 gives 200/3 =
        // 66.67, which becomes 67.
        return ceil((completedSteps * 100f / numOfSteps)).toInt()
    }

    public constructor(context: Context) : this(context, null)
    public constructor(context: Context, attrs: AttributeSet?) : this(
        context, attrs, R.attr.ocProgressBarStyle)
    public constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context, attrs, defStyleAttr, 0
    )
    public constructor(
        context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // The layout is attached directly to this view, and both lookups below throw at
        // construction if their ids are absent.
        inflate(context, R.layout.ocprogressbar, this)
        progressBar = findViewById(R.id.ocui_progress_bar)
            ?: throw IllegalStateException("View @id/ocui_progress_bar should be present")
        percentageTextView = findViewById(R.id.percentage_text)
            ?: throw IllegalStateException("View @id/percentage_text should be present")

        val styledAttrs =
            context.obtainStyledAttributes(attrs, styleable.OCProgressBar, defStyleAttr, defStyleRes)
        try {
            // Only touches the two child views, which already exist, so it can run before the
            // remaining attributes are read.
            setProgress(styledAttrs.getInt(styleable.OCProgressBar_progress, 0))
            val showPercentage = styledAttrs.getBoolean(styleable.OCProgressBar_showPercentage, false)

            percentageTextView.visibility = if (showPercentage) {
                View.VISIBLE
            } else {
                View.GONE
            }

            fillType = styledAttrs.getInt(styleable.OCProgressBar_fillType, 0)
            progressType = styledAttrs.getInt(styleable.OCProgressBar_progressType, 0)
            // Defaults to 1 when the attribute is missing, which keeps the step division defined.
            numOfSteps = styledAttrs.getInt(styleable.OCProgressBar_numOfSteps, 1)
            foregroundColor = styledAttrs.getColor(styleable.OCProgressBar_foregroundFillColor, 0)
            // The defaults 8 and 12 are pixel values, because getDimensionPixelSize returns its
            // default unscaled.
            trackHeight = styledAttrs.getDimensionPixelSize(
                styleable.OCProgressBar_trackHeight, 8)
            steppedTrackHeight = styledAttrs.getDimensionPixelSize(
                styleable.OCProgressBar_steppedTrackHeight, 12)
        } finally {
            // Done in finally so the TypedArray is returned even if reading an attribute throws.
            styledAttrs.recycle()
        }
        // Comes from a theme attribute rather than the styleable, and defaults to 0 when the theme
        // lacks it.
        backgroundColor = OCThemeUtil.getColorInt(
            context, R.attr.ocCoreComponentProgressBarDeterminateBackgroundBackground, 0)
        cornerRadius = trackHeight / 2

        val lp = progressBar.layoutParams
        lp.height = trackHeight
        // Reassigning the params makes the height change take effect through a new layout pass.
        progressBar.layoutParams = lp
        // Runs last because it reads every field set above.
        setupProgressDrawable()
    }

    /**
     * Sets the progress value of the progress bar.
     *
     * @param progress The new progress value for the progress bar.
     */
    public fun setProgress(progress: Int) {
        progressBar.progress = progress
        // The text is formatted from the argument as given, while ProgressBar clamps its own
        // stored progress to its range.
        percentageTextView.text = context.getString(R.string.ocprogressbar_percentage_text, progress)
    }

    /**
     * Sets the progress type and fill type of the progress bar and rebuilds its drawables.
     */
    public fun setProgressAndFillType(progressType: Int, fillType: Int) {
        this.fillType = fillType
        this.progressType = progressType

        // Only step mode swaps in the taller stepped height and recomputes the radius before the
        // drawables are rebuilt.
        if (this.progressType == PROGRESS_TYPE_STEP) {
            trackHeight = steppedTrackHeight
            cornerRadius = trackHeight / 2
            progressBar.layoutParams = progressBar.layoutParams.apply { height = trackHeight }
        }
        setupProgressDrawable()
    }

    /**
     * Sets the completed steps of the progress bar. Use this to update the progress if the
     * progress type is [PROGRESS_TYPE_STEP]
     */
    public fun setCompletedSteps(completedSteps: Int) {
        // Throws IllegalStateException unless step mode was selected first, through
        // setProgressAndFillType or setNumOfSteps.
        check(progressType == PROGRESS_TYPE_STEP) {
            "`setCompletedSteps` is can only be invoked when progress type is STEP"
        }
        this.completedSteps = completedSteps

        val progress = getProgressForSteps()
        setProgress(progress)
    }

    /**
     * Sets the number of steps in the step progress bar.
     */
    public fun setNumOfSteps(numOfSteps: Int) {
        this.numOfSteps = numOfSteps
        // Forces step mode while keeping the current fill type, and rebuilds the drawables so the
        // new step count reaches them.
        setProgressAndFillType(PROGRESS_TYPE_STEP, fillType)

        // Reuses the stored completed count against the new total; for example, 2 completed of a
        // new 4 gives 50.
        val progress = getProgressForSteps()
        setProgress(progress)
    }

    /**
     * Reads three theme colors for the gradient, each 0 when its attribute is missing.
     */
    private fun getGradientColorStops(): Triple<Int, Int, Int> {
        val firstStop =
            OCThemeUtil.getColorInt(context, R.attr.ocProgressBarFillStop1, 0)
        val secondStop =
            OCThemeUtil.getColorInt(context, R.attr.ocProgressBarFillStop2, 0)
        val thirdStop =
            OCThemeUtil.getColorInt(context, R.attr.ocProgressBarFillStop3, 0)
        return Triple(firstStop, secondStop, thirdStop)
    }

    private fun buildAnimatedGradientDrawable(radius: Int): OCAnimatedGradientDrawable {
        val (firstStop, secondStop, thirdStop) = getGradientColorStops()
        val drawable = OCAnimatedGradientDrawable(
            context,
            foregroundColor,
            firstStop,
            secondStop,
            thirdStop,
            radius
        ).also {
            // Remembered so a later detach can dispose its animation; each new build replaces the
            // reference.
            progressGradientDrawable = it
        }
        return drawable
    }

    private fun buildForegroundLayerDrawable(): Drawable {
        val foregroundLayerDrawable: Drawable =
            if (progressType == PROGRESS_TYPE_INDEFINITE) {
                // Indeterminate mode uses the animated gradient with its own rounded corners.
                buildAnimatedGradientDrawable(cornerRadius)
            } else if (this.progressType == PROGRESS_TYPE_STEP) {
                // The configuration flag chooses an animated gradient step drawable; otherwise, a
                // plain round-rect drawable is repeated across the steps.
                if (OCConfiguration.isRlds1_1Enabled()) {
                    val (firstStop, secondStop, thirdStop) = getGradientColorStops()
                    val gap = OCThemeUtil.getDimensionPixelOffset(
                        context,
                        R.attr.ocprogress_bar__stepped_progress_bar_gap, 0)
                    OCAnimatedStepProgressDrawable(
                        context,
                        foregroundColor,
                        firstStop,
                        secondStop,
                        thirdStop,
                        gap,
                        numOfSteps,
                        cornerRadius.toFloat()
                    ).also {
                        progressGradientDrawable = it
                    }
                } else {
                    val progressDrawable = buildRoundRectDrawable(cornerRadius, foregroundColor)
                    val spacing = OCThemeUtil.getDimensionPixelOffset(
                        context,
                        R.attr.ocprogress_bar__stepped_progress_bar_gap, 0)
                    OCStepProgressDrawable(progressDrawable, spacing, numOfSteps, true)
                }

            } else {
                // Determinate, non-step foregrounds are wrapped in a clip drawable that reveals
                // them as progress changes.
                val fillTypeDrawable = when (fillType) {
                    FILL_TYPE_GRADIENT -> {
                        // Built with radius 0 because the wrapping clip drawable applies
                        // cornerRadius for this fill type.
                        val clipDrawable = buildAnimatedGradientDrawable(0)
                        if (!OCConfiguration.isRlds1_1Enabled()) {
                            val foregroundDrawable = ColorDrawable(foregroundColor)
                            // With the flag off, the gradient is the first layer of a
                            // TransitionDrawable whose second layer is the solid foreground color.
                            TransitionDrawable(arrayOf<Drawable>(clipDrawable, foregroundDrawable))
                        } else {
                            clipDrawable
                        }
                    }
                    FILL_TYPE_SOLID_COLOR -> ColorDrawable(foregroundColor)
                    else /* FILL_TYPE_FILL */ -> buildRoundRectDrawable(cornerRadius, foregroundColor)
                }
                // Hanging mode uses the right-hanging interpolator, and every other determinate
                // type uses the linear one.
                val interpolator = if (progressType == PROGRESS_TYPE_HANGING) {
                    OCClipProgressDrawable.RIGHT_HANGING_PROGRESS_INTERPOLATOR
                } else {
                    OCClipProgressDrawable.LINEAR_PROGRESS_INTERPOLATOR
                }
                // FILL already draws its own rounded rect, so the clip gets radius 0; gradient and
                // solid fills get their rounding from the clip.
                val radius = if (fillType != FILL_TYPE_FILL) cornerRadius else 0
                OCClipProgressDrawable(fillTypeDrawable, interpolator, radius)
            }
        return foregroundLayerDrawable
    }

    private fun setupProgressDrawable() {
        // Indeterminate mode needs no background layer, so it sets only the indeterminate drawable
        // and returns early.
        if (progressType == PROGRESS_TYPE_INDEFINITE) {
            val indeterminateDrawable = buildForegroundLayerDrawable()
            progressBar.indeterminateDrawable = indeterminateDrawable
            progressBar.isIndeterminate = true
            return
        }
        var backgroundDrawable: Drawable = buildRoundRectDrawable(cornerRadius, backgroundColor)

        if (progressType == PROGRESS_TYPE_STEP) {
            val spacing = OCThemeUtil.getDimensionPixelOffset(
                context,
                R.attr.ocprogress_bar__stepped_progress_bar_gap, 0)
            // In step mode, the background is also split into segments with the same theme gap as
            // the foreground.
            backgroundDrawable = OCStepProgressDrawable(backgroundDrawable, spacing, numOfSteps, false)
        }
        val progressDrawable =
            LayerDrawable(arrayOf(backgroundDrawable, buildForegroundLayerDrawable()))
        // These ids tell ProgressBar which layer is the track and which layer receives the
        // progress level.
        progressDrawable.setId(0, android.R.id.background)
        progressDrawable.setId(1, android.R.id.progress)
        // Switched off before the progress drawable is set, so the new determinate drawable is the
        // one shown.
        progressBar.isIndeterminate = false
        progressBar.progressDrawable = progressDrawable
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A detach disposed the gradient's animators, so the drawables are built anew.
        setupProgressDrawable()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cleared after disposing so the next attach builds a fresh drawable and the disposed one
        // is not reused.
        progressGradientDrawable?.dispose()
        progressGradientDrawable = null
    }

    private companion object {
        /**
         * Type 0 is the plain linear determinate bar, handled by the final else branch of
         * buildForegroundLayerDrawable.
         */
        const val PROGRESS_TYPE_HANGING = 1
        const val PROGRESS_TYPE_STEP = 2
        const val PROGRESS_TYPE_INDEFINITE = 4

        /**
         * FILL is also the fallback for any unlisted fill value.
         */
        const val FILL_TYPE_FILL = 0
        const val FILL_TYPE_GRADIENT = 1
        const val FILL_TYPE_SOLID_COLOR = 2

        fun buildRoundRectDrawable(radius: Int, color: Int): ShapeDrawable {
            // Eight radii give an x and y pair for each of the four corners, and the null inset
            // and inner radii make the shape solid.
            val shape = RoundRectShape(FloatArray(8).also {
                Arrays.fill(it, 0, 8, radius.toFloat())
            }, null, null)
            return ShapeDrawable(shape).also {
                it.paint.color = color
            }
        }
    }
}
