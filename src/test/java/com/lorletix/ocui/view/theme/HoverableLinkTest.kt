/*
 * Tests the hoverable link span and its hover listener on a themed activity. A span passes its URL
 * to the given callback on click and colours text with the theme's link colour without underline,
 * or the primary text colour while hovered. The listener, fed hover events over a laid-out
 * TextView, marks only the span under the pointer as hovered and clears it on exit; hover sounds
 * are counted from log lines under the "SpatialMediaManager" tag.
 */
package com.lorletix.ocui.view.theme

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.MotionEvent
import android.view.View.MeasureSpec
import android.widget.TextView
import com.lorletix.ocui.theme.OCTheme
import com.meta.surfacetypingnux.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class HoverableLinkTest {
  private val activity =
      Robolectric.buildActivity(Activity::class.java).setup().get().also { OCTheme.applyTheme(it) }

  @Test
  fun spanClickAndColours() {
    val clicked = mutableListOf<String>()
    val span = HoverableLinkSpan(activity, URLSpan("https://example.com"), clicked::add)
    span.onClick(TextView(activity))
    // A span whose URL is null does not call the callback, so only one URL is recorded.
    HoverableLinkSpan(activity, URLSpan(null as String?), clicked::add).onClick(TextView(activity))
    assertEquals(listOf("https://example.com"), clicked)

    val paint = TextPaint()
    span.updateDrawState(paint)
    // Expected colours come from the same theme attributes, with 0 as the fallback.
    assertEquals(OCThemeUtil.getColorInt(activity, R.attr.ocTextLink, 0), paint.color)
    // URLSpan underlines by default; this span turns that off.
    assertFalse(paint.isUnderlineText)
    span.isHovered = true
    span.updateDrawState(paint)
    assertEquals(OCThemeUtil.getColorInt(activity, R.attr.ocTextPrimary, 0), paint.color)
  }

  @Test
  fun hoverMarksSpanUnderPointer() {
    // The spans open and close the line; the pointer sits at its left edge or past its end, so
    // the test does not depend on glyph widths.
    val text = SpannableString("first second")
    val first = HoverableLinkSpan(activity, URLSpan("a"), {})
    val second = HoverableLinkSpan(activity, URLSpan("b"), {})
    text.setSpan(first, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    text.setSpan(second, 6, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    val view = TextView(activity).apply { setText(text) }
    // An exact width of 500 keeps the whole text on one line, so both spans share a row at
    // mid-height.
    view.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.UNSPECIFIED)
    view.layout(0, 0, 500, view.measuredHeight)
    val listener = HoverableSpanHoverListener(text, view)
    fun hover(action: Int, x: Float) =
        listener.onHover(view, MotionEvent.obtain(0, 0, action, x, view.height / 2f, 0))
    fun sounds() = ShadowLog.getLogsForTag("SpatialMediaManager").count { it.msg == "playEffect hover1" }

    hover(MotionEvent.ACTION_HOVER_MOVE, 0f)
    // A second move over the same span leaves the count at 1: the sound plays only when the
    // hovered span changes.
    hover(MotionEvent.ACTION_HOVER_MOVE, 0f)
    assertTrue(first.isHovered && !second.isHovered)
    assertEquals(1, sounds())
    hover(MotionEvent.ACTION_HOVER_MOVE, 499f)
    assertTrue(!first.isHovered && second.isHovered)
    assertEquals(2, sounds())
    // Exit clears the hover even though the pointer is still over the span.
    hover(MotionEvent.ACTION_HOVER_EXIT, 499f)
    assertFalse(second.isHovered)
  }
}
