package com.lorletix.ocui.view.drawable

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import com.meta.surfacetypingnux.R
import com.lorletix.common.ocui.R.styleable
import com.lorletix.ocui.view.theme.OCThemeUtil
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Draws two layers of colored, blurred shadows.
 *
 * A first path follows the bounds of the drawable, on which a colored, blurred [Paint] is drawn.
 * This path is the 'center' of the shadow. Then a second colored and blurred [Paint] is applied to
 * a second path, identical to the first one but translated downwards by an offset.
 */
class OCDropShadowDrawable() : Drawable() {

  private var mutated = false
  private val tempRectF = RectF()

  /**
   * Drawables created from the same state share its paths and paints until one of them calls
   * mutate.
   */
  class DropShadowState : ConstantState {

    /** Path giving the 'center shadow' its form. */
    var centerPath: Path
    var centerShadowPaint: Paint

    /** The blur radius giving the 'center shadow' its form. */
    val centerShadowBlurRadius: Float

    /** The border radius of the shadow paths. */
    var borderRadius: Float = 0f

    /**
     * The border radius as an attribute. This can either refer to a concrete float or a theme
     * reference.
     */
    var borderRadiusAttr: ThemedAttribute? = null

    /** The path giving the 'key shadow' its form of the shadow. */
    val bottomPath: Path

    /** [Paint] object used to draw the 'key shadow'. */
    val bottomShadowPaint: Paint

    /** The blur radius of the 'key shadow'. */
    val bottomShadowBlurRadius: Float

    /** [Canvas] Y offset on which the 'key shadow' should draw. */
    var bottomOffsetY: Float = 0f

    /** Changing configurations reported by this state. */
    var changingConfigs: Int = 0

    constructor() {
      centerPath = Path()
      centerShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
      centerShadowBlurRadius = 32.0f
      bottomPath = Path()
      bottomShadowPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG)
      bottomShadowBlurRadius = 48.0f
    }

    // The paths and paints are copied so a mutated drawable does not change the others.
    // borderRadiusAttr is still the same instance.
    constructor(s: DropShadowState) {
      changingConfigs = s.changingConfigs
      borderRadius = s.borderRadius
      borderRadiusAttr = s.borderRadiusAttr
      centerPath = Path(s.centerPath)
      centerShadowPaint = Paint(s.centerShadowPaint)
      centerShadowBlurRadius = s.centerShadowBlurRadius
      bottomPath = Path(s.bottomPath)
      bottomShadowPaint = Paint(s.bottomShadowPaint)
      bottomShadowBlurRadius = s.bottomShadowBlurRadius
      bottomOffsetY = s.bottomOffsetY
    }

    override fun getChangingConfigurations(): Int = changingConfigs

    override fun canApplyTheme(): Boolean = true

    override fun newDrawable(): Drawable = newDrawable(null)

    override fun newDrawable(res: Resources?): Drawable = newDrawable(res, null)

    override fun newDrawable(res: Resources?, theme: Resources.Theme?): Drawable {
      // A new drawable is themed only when a theme is passed in.
      return OCDropShadowDrawable(DropShadowState(this)).also {
        theme?.let { nonNullTheme -> it.applyTheme(nonNullTheme) }
      }
    }
  }

  /** Drawable state behind the [Drawable]. */
  private var drawableState: DropShadowState = DropShadowState()

  /** Convert DPs to PXs with the density of the system. */
  private fun Float.toPx(resources: Resources): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, this, resources.displayMetrics)
  }

  /** Re-draws the shadow upon changes. */
  private fun updateShadowPaths() {
    tempRectF.set(bounds)
    drawableState.centerPath.reset()
    drawableState.centerPath.addRoundRect(
        tempRectF,
        drawableState.borderRadius,
        drawableState.borderRadius,
        Path.Direction.CW)
    // The bottom path is the center rect moved down by bottomOffsetY, using the same corner
    // radius.
    tempRectF.offset(0f, drawableState.bottomOffsetY)
    drawableState.bottomPath.reset()
    drawableState.bottomPath.addRoundRect(
        tempRectF,
        drawableState.borderRadius,
        drawableState.borderRadius,
        Path.Direction.CW)
    invalidateSelf()
  }

  private constructor(s: DropShadowState) : this() {
    this.drawableState = s
  }

  override fun canApplyTheme(): Boolean = true

  override fun applyTheme(t: Resources.Theme) {
    super.applyTheme(t)

    // Resolve the themed border radius attribute, falling back to the current value.
    drawableState.borderRadiusAttr?.let { borderAttribute ->
      borderAttribute.applyTheme(t)
      // If the attribute does not resolve, the current borderRadius is kept.
      drawableState.borderRadius =
          ThemedAttribute.resolveDimension(t.resources, borderAttribute, drawableState.borderRadius)
    }

    // Apply top shadow color using theme
    drawableState.centerShadowPaint.color =
        OCThemeUtil.getColorInt(
            t,
            R.attr.ocSemanticShadowsDropShadowDropShadowTop,
            Color.TRANSPARENT,
        )
    // OUTER blurs only outside the path, so the center shadow leaves the shape's interior empty.
    // The bottom shadow uses NORMAL and blurs both sides.
    drawableState.centerShadowPaint.maskFilter =
        BlurMaskFilter(drawableState.centerShadowBlurRadius, BlurMaskFilter.Blur.OUTER)

    // Apply bottom shadow color using theme
    drawableState.bottomShadowPaint.color =
        OCThemeUtil.getColorInt(
            t,
            R.attr.ocSemanticShadowsDropShadowDropShadowBottom,
            Color.TRANSPARENT,
        )
    drawableState.bottomShadowPaint.maskFilter =
        BlurMaskFilter(drawableState.bottomShadowBlurRadius, BlurMaskFilter.Blur.NORMAL)

    // Apply the bottom offset for the 'key light'
    drawableState.bottomOffsetY = 16.0f.toPx(t.resources)
  }

  override fun draw(c: Canvas) {
    // The bottom shadow is drawn after the center one, so it paints over it where they overlap.
    c.drawPath(drawableState.centerPath, drawableState.centerShadowPaint)
    c.drawPath(drawableState.bottomPath, drawableState.bottomShadowPaint)
  }

  override fun getConstantState(): ConstantState {
    drawableState.changingConfigs = changingConfigurations
    return drawableState
  }

  override fun getDirtyBounds(): Rect {
    val outBounds = copyBounds()
    tempRectF.set(outBounds)
    // Each layer grows by its blur radius. With bounds 0,0,100,50, offset 16 and radii 32 and 48,
    // the center becomes -32,-32,132,82. The bottom becomes -48,-32,148,114, and the union is
    // -48,-32,148,114.
    tempRectF.inset(-drawableState.centerShadowBlurRadius, -drawableState.centerShadowBlurRadius)
    val bottomBounds = RectF(outBounds)

    // The bottom offset alters the dirty bounds
    bottomBounds.offset(0f, drawableState.bottomOffsetY)
    bottomBounds.inset(-drawableState.bottomShadowBlurRadius, -drawableState.bottomShadowBlurRadius)

    // The dirty bounds cover both shadow layers
    tempRectF.union(bottomBounds)
    // Rounding outward keeps partially covered pixels inside the dirty rect.
    tempRectF.roundOut(outBounds)
    return outBounds
  }

  @Suppress("DEPRECATION")
  override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

  override fun getOutline(outline: Outline) {
    // No outline is provided for the shadow.
  }

  @Throws(XmlPullParserException::class, IOException::class)
  override fun inflate(
      r: Resources,
      parser: XmlPullParser,
      attrs: AttributeSet,
      theme: Resources.Theme?
  ) {
    super.inflate(r, parser, attrs, theme)
    val typedArray: TypedArray =
        theme?.obtainStyledAttributes(
              attrs,
              styleable.OCDropShadowDrawable,
              0,
              0,
          )
            ?: r.obtainAttributes(
                attrs,
                styleable.OCDropShadowDrawable,
            )
    try {
      // Capture this attribute instance and the current pixel size based on the loaded attributes.
      val borderAttr = ThemedAttribute(typedArray.peekValue(0))
      drawableState.borderRadiusAttr = borderAttr
      drawableState.borderRadius =
          ThemedAttribute.resolveDimension(r, borderAttr, drawableState.borderRadius)
    } finally {
      // Recycling in finally returns the TypedArray even if resolving the dimension throws.
      typedArray.recycle()
    }
    theme?.let { applyTheme(it) }
  }

  override fun mutate(): Drawable {
    // The state is copied only once, so later calls keep the drawable's own copy.
    if (!mutated && super.mutate() === this) {
      drawableState = DropShadowState(drawableState)
      mutated = true
    }
    return this
  }

  override fun onBoundsChange(b: Rect) {
    super.onBoundsChange(b)
    updateShadowPaths()
  }

  override fun setAlpha(alpha: Int) {
    // Alpha is not supported.
  }

  /**
   * Used to update the perceived border radius of this drop shadow.
   *
   * @param radius to pass to this drawable's path.
   */
  fun setBorderRadius(radius: Float) {
    // Before mutate is called, this changes the radius of every drawable sharing this state.
    drawableState.borderRadius = radius
    updateShadowPaths()
  }

  override fun setColorFilter(colorFilter: ColorFilter?) {
    // Color filters are not supported.
  }
}
