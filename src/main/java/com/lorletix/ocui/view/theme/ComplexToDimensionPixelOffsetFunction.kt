/*
 * Wraps TypedValue.complexToDimensionPixelOffset as an Int receiver function that returns whole
 * pixels for offsets.
 */
package com.lorletix.ocui.view.theme

import android.util.DisplayMetrics
import android.util.TypedValue

@JvmField
public val ComplexToDimensionPixelOffsetFunction: Int.(DisplayMetrics) -> Int =
    TypedValue::complexToDimensionPixelOffset
