/*
 * Wraps TypedValue.complexToDimensionPixelSize as an Int receiver function that returns rounded
 * whole pixels for sizes.
 */
package com.lorletix.ocui.view.theme

import android.util.DisplayMetrics
import android.util.TypedValue

@JvmField
public val ComplexToDimensionPixelSizeFunction: Int.(DisplayMetrics) -> Int =
    TypedValue::complexToDimensionPixelSize
