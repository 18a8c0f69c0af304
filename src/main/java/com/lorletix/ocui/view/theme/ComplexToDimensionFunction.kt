/*
 * Wraps TypedValue.complexToDimension as an Int receiver function yielding float pixels.
 */
package com.lorletix.ocui.view.theme

import android.util.DisplayMetrics
import android.util.TypedValue

@JvmField
public val ComplexToDimensionFunction: Int.(DisplayMetrics) -> Float =
    TypedValue::complexToDimension
