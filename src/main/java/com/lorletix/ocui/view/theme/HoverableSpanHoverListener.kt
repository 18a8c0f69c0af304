/*
 * Tracks which HoverableLinkSpan is under the pointer in a TextView and keeps at most one marked
 * hovered. Each hover event maps the pointer into layout space and looks up spans at that
 * character offset. The flag moves, a sound plays and the view redraws only when the span changes.
 * An exit event, or a pointer over no span, clears the state.
 */
package com.lorletix.ocui.view.theme

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.lorletix.ocui.audio.OCAudioProviderKt.playSpatialAudio

public class HoverableSpanHoverListener(
    private val spannable: Spannable,
    private val textView: TextView,
) : View.OnHoverListener {

  private var hoveredSpan: HoverableLinkSpan? = null

  public override fun onHover(view: View, event: MotionEvent): Boolean {
    if (event.action == MotionEvent.ACTION_HOVER_EXIT) {
      hoveredSpan?.let {
        it.isHovered = false
        hoveredSpan = null
        textView.invalidate()
      }
      return true
    }

    // Subtracting total padding and adding scroll gives layout coordinates: x 120 with padding 20
    // and scroll 0 gives 100.
    val x = event.x.toInt() - textView.getTotalPaddingLeft() + textView.getScrollX()
    val y = event.y.toInt() - textView.getTotalPaddingTop() + textView.getScrollY()
    val layout = textView.getLayout()
    if (layout != null) {
      val line = layout.getLineForVertical(y)
      val offset = layout.getOffsetForHorizontal(line, x.toFloat())
      val spans =
          spannable.getSpans(offset, offset, HoverableLinkSpan::class.java)
      if (spans.isNotEmpty()) {
        val span: HoverableLinkSpan? = spans[0]
        if (span != null) {
          if (span != hoveredSpan) {
            hoveredSpan?.isHovered = false
            span.isHovered = true
            playSpatialAudio(textView.getContext(), "hover1")
            hoveredSpan = span
            textView.invalidate()
          }
          return true
        }
      }
    }
    hoveredSpan?.let {
      it.isHovered = false
      hoveredSpan = null
      textView.invalidate()
    }
    // Every event is reported as consumed, including exits and misses.
    return true
  }
}
