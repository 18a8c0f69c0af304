/*
 * Tests OCPanelBackground on an activity themed by OCTheme.applyTheme before any panel is built. A
 * background given in XML is kept, and with no attributes the panel gets a GradientDrawable filled
 * with oc_panel. It also must not intercept touch or hover events.
 */
package com.lorletix.ocui.view

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.view.MotionEvent
import com.lorletix.ocui.theme.OCTheme
import com.meta.surfacetypingnux.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OCPanelBackgroundTest {
  private val activity =
      Robolectric.buildActivity(Activity::class.java).setup().get().also { OCTheme.applyTheme(it) }

  @Test
  fun backgroundFromXmlOrPanelDefaultAndNeverIntercepts() {
    // The XML background names a bitmap resource, so getting a BitmapDrawable shows that the
    // default did not replace it.
    val attrs = Robolectric.buildAttributeSet()
        .addAttribute(android.R.attr.background, "@drawable/oc_icon_meta_filled_24").build()
    assertTrue(OCPanelBackground(activity, attrs).background is BitmapDrawable)

    val panel = OCPanelBackground(activity)
    val background = panel.background as GradientDrawable
    // The default's fill colour is read back from its ColorStateList.
    assertEquals(activity.getColor(R.color.oc_panel), background.color!!.defaultColor)

    val touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0)
    val hover = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1f, 1f, 0)
    // Returning false lets each event go on to the panel's children.
    assertFalse(panel.onInterceptTouchEvent(touch))
    assertFalse(panel.onInterceptHoverEvent(hover))
  }
}
