/*
 * Inflates the dialog content layout into itself and keeps typed handles to its parts: a hero area
 * with a rounded outline, a progress bar, title, spinner, body text, a back button, three action
 * buttons and a timed button. The constructor can move the child stub into the scroll view's place
 * and rewire the title and button-space constraints to it. It then calls apply with the starting
 * config. apply stores the config and hides each of those parts. A timer held in timedButtonTimer
 * starts when the view attaches and is cancelled when it detaches.
 */
package com.lorletix.ocui.dialog

import android.content.Context
import android.graphics.Outline
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.meta.surfacetypingnux.R
import com.lorletix.ocui.view.button.OCBackButton
import com.lorletix.ocui.view.button.OCButton
import com.lorletix.ocui.view.performance.OCProgressBar
import com.lorletix.ocui.view.performance.OCProgressButton
import com.lorletix.ocui.view.text.OCLink
import com.lorletix.ocui.view.text.OCTextView

/**
 * The content view of a dialog, built by [OCDialogDefaultImplementation].
 * @suppress
 */
class OCDialogView(context: Context, var config: OCDialog.Config, val isScrollViewOmitted: Boolean) :
    ConstraintLayout(context) {
  /**
   * Inflated into this view and attached, so the returned root is this view itself and the lookups
   * below search its children.
   */
  private val rootView: View =
      LayoutInflater.from(context).inflate(R.layout.ocdialogview, this, true)
  val heroSpace: ConstraintLayout =
      rootView.findViewById<ConstraintLayout>(R.id.oc_dialog_hero_space)!!.apply {
        // The radius is read from the theme each time the outline is requested, so a theme without
        // a dimension for ocDialogBorderRadius throws when the outline is computed, not at
        // construction.
        outlineProvider =
            object : ViewOutlineProvider() {
              override fun getOutline(view: View, outline: Outline) {
                val theme = view.context.theme
                val value = TypedValue()
                theme.resolveAttribute(R.attr.ocDialogBorderRadius, value, true)
                if (value.type != TypedValue.TYPE_DIMENSION) {
                  throw IllegalStateException("Invalid value for R.attr.ocDialogBorderRadius")
                }
                // With a 16px radius and a 300x100 view, the rect is 0,0,300,116, which puts the
                // lower rounded corners 16px below the view.
                val radius: Int =
                    TypedValue.complexToDimensionPixelSize(
                        value.data, theme.resources.displayMetrics)
                // The outline reaches past the bottom edge, so only the top corners are rounded
                outline.setRoundRect(
                    0, 0, view.width, view.height + radius, radius.toFloat())
              }
            }
      }
  /**
   * Nullable and without !!, so a layout lacking the hero image does not fail construction.
   */
  val heroImage: ImageView? = heroSpace.findViewById(R.id.oc_dialog_hero_image)
  val progress: OCProgressBar = rootView.findViewById(R.id.oc_dialog_stepped_progress_bar)!!
  internal val title: OCTextView = rootView.findViewById(R.id.oc_dialog_title)!!
  internal val spinner: View = rootView.findViewById<View>(R.id.oc_dialog_spinner)!!
  val body: OCLink =
      rootView.findViewById<OCLink>(R.id.oc_dialog_body_text)!!.apply {
        setTextAppearance(R.style.Body1)
      }
  internal val backButton: OCBackButton = rootView.findViewById(R.id.oc_dialog_back_button)!!
  internal val primaryButton: OCButton = rootView.findViewById(R.id.oc_dialog_primary_button)!!
  internal val secondaryButton: OCButton = rootView.findViewById(R.id.oc_dialog_secondary_button)!!
  internal val tertiaryButton: OCButton = rootView.findViewById(R.id.oc_dialog_tertiary_button)!!

  internal val timedButton: OCProgressButton = rootView.findViewById(R.id.oc_dialog_timed_button)!!

  /**
   * Started in onAttachedToWindow and cancelled in onDetachedFromWindow; this class never assigns
   * it.
   */
  internal var timedButtonTimer: CountDownTimer? = null

  init {
    // The stub is inserted at the index the scroll view held before removal and takes the scroll
    // view's layout params, so it fills the same spot.
    if (isScrollViewOmitted) {
      val scrollView: View = rootView.findViewById(R.id.oc_dialog_scroll_view)!!
      val childStub: View = rootView.findViewById(R.id.oc_dialog_child_stub)!!
      (scrollView.parent as? ViewGroup)?.let { parent ->
        val index = parent.indexOfChild(scrollView)
        (scrollView.parent as? ViewGroup)?.removeView(scrollView)
        (childStub.parent as? ViewGroup)?.removeView(childStub)
        parent.addView(childStub, index, scrollView.layoutParams)
      }

      // constrain the title above childStub and the button space below it
      val titleLayoutParams: ConstraintLayout.LayoutParams =
          title.layoutParams as ConstraintLayout.LayoutParams
      titleLayoutParams.bottomToTop = R.id.oc_dialog_child_stub
      val buttonSpaceLayoutParams: ConstraintLayout.LayoutParams =
          findViewById<View>(R.id.oc_dialog_button_space)!!.layoutParams as ConstraintLayout.LayoutParams
      buttonSpaceLayoutParams.topToBottom = R.id.oc_dialog_child_stub
    }

    // Each lookup throws if the layout lacks that id.
    rootView.findViewById<View>(R.id.oc_dialog_child_stub)!!
    rootView.findViewById<View>(R.id.oc_dialog_footer_stub)!!

    apply(config)
  }

  internal fun apply(config: OCDialog.Config) {
    this.config = config

    heroSpace.visibility = GONE
    progress.visibility = GONE
    // Setting null gives the TextView empty text, so the title always ends up GONE here.
    title.apply {
      text = null
      visibility = if (text == null || text.isEmpty()) GONE else VISIBLE
    }
    backButton.visibility = GONE
    spinner.visibility = GONE
    body.setHtmlText(null)
    // The body's visibility follows whatever text setHtmlText(null) leaves behind.
    body.visibility = if (body.text == null || body.text.isEmpty()) GONE else VISIBLE
    timedButton.visibility = GONE
    val buttons = listOf<View>(primaryButton, secondaryButton, tertiaryButton)
    for (button in buttons) {
      button.visibility = GONE
    }
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // Because detach cancels rather than pauses, every attach restarts the countdown from its full
    // length.
    timedButtonTimer?.start()

  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    timedButtonTimer?.cancel()
  }
}
