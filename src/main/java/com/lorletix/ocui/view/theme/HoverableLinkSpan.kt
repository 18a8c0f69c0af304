/*
 * Draws a URL link span whose color follows its hover state and passes clicks to a callback. The
 * hover listener sets isHovered and invalidates the view, and the next updateDrawState then
 * resolves the matching theme color.
 */
package com.lorletix.ocui.view.theme

import android.content.Context
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.util.TypedValue
import android.view.View
import androidx.annotation.UiThread
import com.meta.surfacetypingnux.R
import java.util.function.Consumer

public class HoverableLinkSpan(
    private val context: Context,
    public val link: URLSpan,
    public val onLinkClicked: Consumer<String>,
) : ClickableSpan() {
  public var isHovered: Boolean = false

  @UiThread
  override fun onClick(view: View): Unit {
    // A link without a URL ignores the click.
    if (link.url != null) {
      onLinkClicked.accept(link.url)
    }
  }

  @UiThread
  override fun updateDrawState(paint: TextPaint): Unit =
      super.updateDrawState(paint).also {
        val colorAttrId =
            if (isHovered) R.attr.ocTextPrimary else R.attr.ocTextLink
        val color = TypedValue()
        context.theme.resolveAttribute(colorAttrId, color, true)
        paint.setColor(color.data)
        // Super turns the underline on, so it is switched off afterwards and color alone marks the
        // link.
        paint.setUnderlineText(false)
      }
}
