/*
 * Reads colors and dimensions from the current theme and returns the caller's default when the
 * attribute does not resolve to the expected type. Each lookup resolves the attribute, following
 * references, and checks TypedValue.type before it uses data. Both dimension variants go through
 * getDimension, which applies one packed-to-pixel function with the context's display metrics.
 */
package com.lorletix.ocui.view.theme

import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.Px

public object OCThemeUtil {
  @JvmStatic
  @ColorInt
  public fun Resources.Theme.getColorInt(attr: Int, @ColorInt defaultColor: Int): Int {
    val value = TypedValue()
    this.resolveAttribute(attr, value, true)
    val type = value.type
    // Any integer type, color types included, counts as a color; every other type gives
    // defaultColor.
    return if (type >= TypedValue.TYPE_FIRST_INT &&
        type <= TypedValue.TYPE_LAST_INT) {
      value.data
    } else defaultColor
  }

  @JvmStatic
  @ColorInt
  public fun getColorInt(context: Context, attr: Int, @ColorInt defaultColor: Int): Int =
      context.theme.getColorInt(attr, defaultColor)

  @JvmStatic
  @Px
  public fun getDimensionPixelSize(context: Context, attr: Int, @Px defaultValue: Int): Int =
      context.getDimension(ComplexToDimensionPixelSizeFunction, attr, defaultValue)

  @JvmStatic
  @Px
  public fun getDimensionPixelOffset(context: Context, attr: Int, @Px defaultValue: Int): Int =
      context.getDimension(ComplexToDimensionPixelOffsetFunction, attr, defaultValue)

  @JvmStatic
  @Dimension
  public inline fun Context.getDimension(
      unpack: Int.(DisplayMetrics) -> Number,
      attr: Int,
      @Px defaultValue: Int,
  ): Int {
    val value = TypedValue()
    this.theme.resolveAttribute(attr, value, true)
    return if (value.type == TypedValue.TYPE_DIMENSION) {
      // Int results pass through unchanged, and a Float result is truncated by toInt, so 12.7
      // becomes 12.
      value.data.unpack(this.resources.displayMetrics).toInt()
    } else defaultValue
  }
}
