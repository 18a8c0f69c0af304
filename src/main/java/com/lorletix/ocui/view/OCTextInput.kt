package com.lorletix.ocui.view

import android.content.Context
import android.content.res.TypedArray
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.EditText

import com.meta.surfacetypingnux.R
import com.lorletix.common.ocui.`R$styleable` as styleable
import com.lorletix.ocui.audio.OCAudioProviderKt.playSpatialAudio
import com.lorletix.ocui.shellsdk.KeyboardListener
import com.lorletix.ocui.view.theme.OCConstants
import com.lorletix.ocui.view.theme.OCTextUtils
import com.lorletix.ocui.view.theme.OCThemeUtil

/**
 * EditText masked as the Support Widget called a `TextInput`, which includes 3 variants.
 * `Primary` `Positive` and `Negative`.
 *
 * `TextInput` is very similar to the framework's [android.widget.EditText], except with Oculus
 * specific styles.
 *
 * The default typography for `TextInput` is [OCTypography.body1]. It will also dim at the same
 * rate as other Quest components when in the disabled state.
 *
 * Below is example use of `TextInput`:
 *
 * ``` XML
 *  <com.lorletix.ocui.view.OCTextInput
 *      android:id="@+id/input_text"
 *      android:layout_width="wrap_content"
 *      android:layout_height="wrap_content"
 *      app:variant="primary" />
 * ```
 */
open class OCTextInput : EditText, KeyboardListener {
  /** The allowed variants of `TextInput` */
  enum class Variant {
    PRIMARY,
    POSITIVE,
    NEGATIVE,
  }

  @JvmField var mKeyboardListener: KeyboardListener? = null

  @JvmOverloads
  constructor(
      context: Context,
      attrs: AttributeSet? = null,
      defStyleAttr: Int = R.attr.ocTextInputStyle
  ) : this(context, attrs, defStyleAttr, 0)

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    // Alpha follows the enabled state on every change.
    alpha = OCConstants.getOpacity(resources, enabled)
  }

  override fun onHoverChanged(hovered: Boolean) {
    if (hovered) {
      // The sound plays only when the hover starts, not when it ends.
      playSpatialAudio(context, "hover1")
    }
    super.onHoverChanged(hovered)
  }

  override fun drawableStateChanged() {
    super.drawableStateChanged()
  }

  /**
   * sets the the [KeyboardListener] for this TextInput. to remove the listener pass in `null`
   *
   * @param listener the listener to use
   */
  fun setKeyboardListener(listener: KeyboardListener?) {
    this.mKeyboardListener = listener
  }

  /**
   * The listener runs while this view still holds focus; focus is cleared only afterwards.
   */
  override fun onKeyboardActionKey() {
    mKeyboardListener?.onKeyboardActionKey()
    clearFocus()
  }

  /** Default [Variant] is [PRIMARY][Variant.PRIMARY] */
  fun setVariant(variant: Variant) {
    val backgroundId =
        when (variant) {
          Variant.PRIMARY -> R.drawable.octext_input_background
          Variant.POSITIVE -> R.drawable.octext_input_background_positive
          Variant.NEGATIVE -> R.drawable.octext_input_background_negative
        }
    setBackgroundResource(backgroundId)
  }

  constructor(
      context: Context,
      attrs: AttributeSet?,
      defStyleAttr: Int,
      defStyleRes: Int
  ) : super(context, attrs, defStyleAttr, defStyleRes) {
    addTextChangedListener(
        object : TextWatcher {
          override fun beforeTextChanged(
              charSequence: CharSequence?,
              start: Int,
              count: Int,
              after: Int
          ) {}

          override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {}

          override fun afterTextChanged(editable: Editable?) {}
        })
    // Only a view that starts disabled gets the dimmed alpha here; an enabled view keeps its
    // current alpha until setEnabled is called.
    if (!isEnabled) {
      setEnabled(false)
    }
    // styleable indices: 0 font size, 1 line height, 2 override typography, 4 variant
    val typedArray: TypedArray =
        context.obtainStyledAttributes(attrs, styleable.OCTextInput, defStyleAttr, defStyleRes)
    // Index into Variant.values(), default 0 (PRIMARY); a value outside 0..2 makes the later
    // values() lookup throw ArrayIndexOutOfBoundsException.
    val variant = typedArray.getInteger(4, 0)
    // Without an explicit line height, the theme's body1 line height is used, even when the font
    // size comes from the attribute.
    var lineHeightPx = defaultLineHeightPx
    if (typedArray.hasValue(1)) {
      lineHeightPx = typedArray.getDimensionPixelSize(1, lineHeightPx)
    }
    // Defaults to true, so the font size is replaced unless the attribute is explicitly false.
    val overrideTypography = typedArray.getBoolean(2, true)
    if (overrideTypography) {
      val fontSizePx = typedArray.getDimensionPixelSize(0, defaultFontSizePx)
      OCTextUtils.getInstance()
      setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSizePx.toFloat())
      OCTextUtils.getInstance()
    }
    typedArray.recycle()
    // Style dependent setup
    setVariant(Variant.values()[variant])
    // Line spacing derived from the line height and the font metrics
    val fontMetrics = paint.fontMetrics
    OCTextUtils.getInstance()
    // Must run after setTextSize, since paint metrics follow the text size. Example: line height
    // 20, ascent -11, descent 3 gives 14 px of glyph height, so 6 px is added per line; a font
    // taller than the line height gives a negative value.
    val lineSpacing = lineHeightPx - (fontMetrics.descent - fontMetrics.ascent)
    setLineSpacing(lineSpacing, 1.0f)
  }

  /**
   * Read from the theme on every access, not cached.
   */
  private val defaultFontSizePx: Int
    private get() =
        OCThemeUtil.getDimensionPixelSize(context, R.attr.octypography__body1_font_size, 14)

  private val defaultLineHeightPx: Int
    private get() =
        OCThemeUtil.getDimensionPixelSize(context, R.attr.octypography__body1_line_height, 20)
}
