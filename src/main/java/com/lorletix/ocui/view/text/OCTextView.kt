package com.lorletix.ocui.view.text

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

/** The library's text view, styled by the theme like any TextView. */
open class OCTextView(context: Context, attrs: AttributeSet?) : TextView(context, attrs)
