/*
 * Tests the library's XML drawables on an activity themed by OCTheme.applyTheme.
 * OCBrandIconDrawable picks its icon during inflation, while OCCircleClipDrawable must have a
 * child drawable, gives copies their own child through its constant state, and draws nothing at
 * level 0. inflateEmptyElement passes inflate an attribute set with no attributes and no children,
 * as for a bare XML tag.
 */
package com.lorletix.ocui.view.drawable

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.lorletix.ocui.theme.OCTheme
import com.meta.surfacetypingnux.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class OCDrawablesTest {
  private val activity =
      Robolectric.buildActivity(Activity::class.java).setup().get().also { OCTheme.applyTheme(it) }

  /** Inflates from a compiled element with no children, its parser standing at the start tag. */
  private fun Drawable.inflateEmptyElement() {
    val element: AttributeSet = Robolectric.buildAttributeSet().build()
    // The cast relies on the built attribute set also being an XmlPullParser, so one object serves
    // as both the parser and the attributes.
    inflate(activity.resources, element as XmlPullParser, element, activity.theme)
  }

  @Test
  fun brandIconIsMetaOnOtherDevices() {
    // Robolectric's Build.DEVICE is neither of the two devices that get the other icon.
    val icon = OCBrandIconDrawable().apply { inflateEmptyElement() }
    // createdFromResId shows which resource the inner drawable was loaded from.
    assertEquals(R.drawable.oc_icon_meta_filled_24, shadowOf(icon.drawable).createdFromResId)
  }

  @Test
  fun circleClip() {
    // An element without a child drawable must fail inflation.
    assertThrows(IllegalArgumentException::class.java) {
      OCCircleClipDrawable().inflateEmptyElement()
    }

    val clip = OCCircleClipDrawable(ColorDrawable(0xff00ff00.toInt()))
    // The copy from newDrawable must have its own wrapped drawable, not share the original's.
    val copy = clip.constantState!!.newDrawable() as OCCircleClipDrawable
    assertNotNull(copy.drawable)
    assertNotSame(clip.drawable, copy.drawable)

    var draws = 0
    // Counts draw calls without painting, showing whether the clip drew its child.
    val counting = object : ColorDrawable() {
      override fun draw(canvas: Canvas) {
        draws++
      }
    }
    val wedge = OCCircleClipDrawable(counting).apply { setBounds(0, 0, 10, 10) }
    val canvas = Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888))
    wedge.draw(canvas)
    // At level 0 the child is never drawn.
    assertEquals(0, draws)
    // Level 5000, half of the 10000 maximum, must draw the child once.
    wedge.level = 5000
    wedge.draw(canvas)
    assertEquals(1, draws)
  }
}
