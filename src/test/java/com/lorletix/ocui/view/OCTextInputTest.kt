/*
 * Tests OCTextInput on an activity themed by OCTheme.applyTheme, so that theme attributes such as
 * the body1 size resolve. The variant attribute or setVariant picks a background whose stroke
 * colour matches the variant, and the keyboard action key calls the listener while the input still
 * has focus and only then drops focus. Disabled inputs take the disabled opacity, and the body1
 * text size applies unless overrideTypography is false.
 */
package com.lorletix.ocui.view

import android.app.Activity
import android.content.res.ColorStateList
import android.widget.Button
import android.widget.LinearLayout
import com.lorletix.ocui.shellsdk.KeyboardListener
import com.lorletix.ocui.theme.OCTheme
import com.lorletix.ocui.view.theme.OCThemeUtil
import com.meta.surfacetypingnux.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class OCTextInputTest {
  private val activity =
      Robolectric.buildActivity(Activity::class.java).setup().get().also { OCTheme.applyTheme(it) }

  private fun attrs(id: Int, value: String) =
      Robolectric.buildAttributeSet().addAttribute(id, value).build()

  /** Stroke colour of the input's shape background; each variant drawable has its own. */
  private fun OCTextInput.stroke() =
      ReflectionHelpers.getField<ColorStateList>(background.constantState, "mStrokeColors")
          .defaultColor

  @Test
  fun variantPicksBackground() {
    // With no variant attribute the stroke is oc_text_secondary.
    assertEquals(activity.getColor(R.color.oc_text_secondary), OCTextInput(activity).stroke())
    val positive = OCTextInput(activity, attrs(R.attr.variant, "positive"))
    assertEquals(activity.getColor(R.color.oc_positive), positive.stroke())
    // Changing the variant at run time must swap the background as well.
    positive.setVariant(OCTextInput.Variant.NEGATIVE)
    assertEquals(activity.getColor(R.color.oc_negative), positive.stroke())
  }

  @Test
  fun actionKeyCallsListenerThenClearsFocus() {
    val input = OCTextInput(activity)
    // Another focusable view takes the focus that the window hands on after clearFocus.
    activity.setContentView(LinearLayout(activity).apply {
      addView(Button(activity))
      addView(input)
    })
    // requestFocus must succeed, or the focus checks below would pass for the wrong reason.
    assertTrue(input.requestFocus())
    // Set inside the callback, so it records the focus at the moment the listener runs, before the
    // input clears it.
    var focusedDuringCall = false
    input.setKeyboardListener(object : KeyboardListener {
      override fun onKeyboardActionKey() {
        focusedDuringCall = input.hasFocus()
      }
    })
    // Called directly, as a press of the keyboard's action key would.
    input.onKeyboardActionKey()
    assertTrue(focusedDuringCall)
    assertFalse(input.hasFocus())
  }

  @Test
  fun disabledDimsAndBody1SetsTextSize() {
    val disabled = OCTextInput(activity, attrs(android.R.attr.enabled, "false"))
    // The alpha must equal the disabled opacity dimen read as a float.
    assertEquals(activity.resources.getFloat(R.dimen.ocopacity_disabled_opacity), disabled.alpha)

    val body1 =
        OCThemeUtil.getDimensionPixelSize(activity, R.attr.octypography__body1_font_size, 0)
    assertEquals(body1.toFloat(), OCTextInput(activity).textSize)
    // With overrideTypography false the body1 size must not be applied.
    assertNotEquals(
        body1.toFloat(), OCTextInput(activity, attrs(R.attr.overrideTypography, "false")).textSize)
  }
}
