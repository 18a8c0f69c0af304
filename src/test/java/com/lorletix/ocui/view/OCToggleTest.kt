/*
 * Tests OCToggle on a themed activity: a click checks it and logs the click_binary sound under the
 * SpatialMediaManager tag, an unspecified measure gives the 52 dp width from its style, disabling
 * sets the disabled opacity, and readOnly from XML or from setReadOnly makes it not clickable and
 * changes its interaction value.
 */
package com.lorletix.ocui.view

import android.app.Activity
import android.util.TypedValue
import android.view.View.MeasureSpec
import com.lorletix.ocui.audio.OCSound
import com.lorletix.ocui.theme.OCTheme
import com.meta.surfacetypingnux.R
import horizonos.view.ViewExt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OCToggleTest {
  private val activity =
      Robolectric.buildActivity(Activity::class.java).setup().get().also { OCTheme.applyTheme(it) }

  @Test
  fun clickPlaysSoundAndTogglesWithStyledWidth() {
    val toggle = OCToggle(activity, null)
    assertTrue(toggle.isClickable)
    // The interaction value is 1 while the toggle takes input; the second test expects 2 when it
    // is read-only.
    assertEquals(1, ViewExt.getImportantForInteraction(toggle))

    toggle.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
    // 52 dp converted with this display's density, then truncated by toInt to match the int
    // measuredWidth.
    val width = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 52f, activity.resources.displayMetrics)
    assertEquals(width.toInt(), toggle.measuredWidth)

    toggle.performClick()
    assertTrue(toggle.isChecked)
    // The sound is checked through the log, with the soundName found anywhere in the message.
    assertTrue(ShadowLog.getLogsForTag("SpatialMediaManager").any {
      it.msg.contains(OCSound.CLICK_BINARY.soundName)
    })

    toggle.isEnabled = false
    assertEquals(activity.resources.getFloat(R.dimen.ocopacity_disabled_opacity), toggle.alpha)
  }

  @Test
  fun readOnlyFromXmlOrSetterIsNotClickable() {
    val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.readOnly, "true").build()
    val fromXml = OCToggle(activity, attrs)
    val fromSetter = OCToggle(activity, null).apply { setReadOnly(true) }
    for (toggle in listOf(fromXml, fromSetter)) {
      assertFalse(toggle.isClickable)
      assertEquals(2, ViewExt.getImportantForInteraction(toggle))
    }
    // Clearing readOnly must restore both clickability and the interaction value 1.
    fromSetter.setReadOnly(false)
    assertTrue(fromSetter.isClickable)
    assertEquals(1, ViewExt.getImportantForInteraction(fromSetter))
  }
}
