package com.lorletix.ocui.view.dialog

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
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import com.meta.surfacetypingnux.R
import com.lorletix.ocui.view.button.OCBackButton
import com.lorletix.ocui.view.button.OCButton
import com.lorletix.ocui.view.performance.OCProgressBar
import com.lorletix.ocui.view.performance.OCProgressButton
import com.lorletix.ocui.view.text.OCLink
import com.lorletix.ocui.view.text.OCTextView

/**
 * A view that represents an open dialog. Its state is updated through [apply].
 *
 * @param context The Android context in which this View will be created.
 * @param config The configuration object controlling this dialog's behavior.
 * @param isScrollViewOmitted Whether the child stub replaces the scroll view in the layout.
 */
internal class OCDialogView(
    context: Context,
    private var config: OCDialog.Config,
    private val isScrollViewOmitted: Boolean
) : ConstraintLayout(context) {
  /** Timer of the timed button; started on attach and cancelled on detach. */
  internal var timedButtonTimer: CountDownTimer? = null

  /** Root of the inflated OCDialog UI. */
  private val rootView: View =
      LayoutInflater.from(context).inflate(R.layout.ocdialogview, this, true)

  /** Parent view for all OCDialog content (but not the backdrop view). */
  private val dialogContentView: View = findViewById(R.id.oc_dialog_view)

  /** Top container on the view which can hold the hero image. */
  private val heroSpace: ConstraintLayout =
      rootView.findViewById<ConstraintLayout>(R.id.oc_dialog_hero_space).apply {
        outlineProvider =
            object : ViewOutlineProvider() {

              override fun getOutline(view: View, outline: Outline) {
                val theme = view.context.theme
                val value = TypedValue()
                theme.resolveAttribute(R.attr.ocDialogBorderRadius, value, true)

                // Throws IllegalStateException when the theme lacks ocDialogBorderRadius or sets
                // it to a non-dimension, because resolveAttribute then leaves a different type.
                if (value.type != TypedValue.TYPE_DIMENSION)
                    error("Invalid value for R.attr.ocDialogBorderRadius")

                // Converts using display density. For example, 16dp at density 2.0 gives 32px, so
                // the outline is 32px taller than the view and its bottom corners fall outside it.
                val borderRadius =
                    TypedValue.complexToDimensionPixelSize(
                        value.data, theme.resources.displayMetrics)

                // Extend the outline below the view so only the top corners are rounded.
                outline.setRoundRect(0, 0, view.width, view.height + borderRadius, borderRadius.toFloat())
              }
            }
      }

  /** View for the hero image. */
  private val heroImage: ImageView = heroSpace.findViewById(R.id.oc_dialog_hero_image)

  /** Stepped progress bar of the dialog. */
  private val progress: OCProgressBar = rootView.findViewById(R.id.oc_dialog_stepped_progress_bar)

  /** Title of the dialog. */
  internal val title: OCTextView = rootView.findViewById(R.id.oc_dialog_title)

  /** Progress spinner of the dialog. */
  internal val spinner: View = rootView.findViewById(R.id.oc_dialog_spinner)

  /** Body text of the dialog. */
  private val body: OCLink =
      rootView.findViewById<OCLink>(R.id.oc_dialog_body_text).apply {
        setTextAppearance(R.style.Body1)
      }

  /** Back button of the dialog. */
  internal val backButton: OCBackButton = rootView.findViewById(R.id.oc_dialog_back_button)

  /** Primary button of the dialog. */
  internal val primaryButton: OCButton = rootView.findViewById(R.id.oc_dialog_primary_button)

  /** Secondary button of the dialog. */
  internal val secondaryButton: OCButton = rootView.findViewById(R.id.oc_dialog_secondary_button)

  /** Tertiary button of the dialog. */
  internal val tertiaryButton: OCButton = rootView.findViewById(R.id.oc_dialog_tertiary_button)

  /** Timed button of the dialog, showing progress. */
  internal val timedButton: OCProgressButton = rootView.findViewById(R.id.oc_dialog_timed_button)

  init {
    ViewCompat.setAccessibilityDelegate(
        dialogContentView,
        object : AccessibilityDelegateCompat() {
          override fun onInitializeAccessibilityNodeInfo(
              host: View,
              info: AccessibilityNodeInfoCompat
          ) {
            // Call super first so the default node info is filled in before the extra is added.
            super.onInitializeAccessibilityNodeInfo(host, info)
            // Accessibility services read this extra as the role description, so the container is
            // announced as "Dialog".
            info.unwrap().extras.putCharSequence("AccessibilityNodeInfo.roleDescription", "Dialog")
          }
        })

    // The title and button space are re-anchored to the child stub, since the scroll view is no
    // longer in the hierarchy to constrain against.
    if (isScrollViewOmitted) {
      val scrollView = rootView.findViewById<View>(R.id.oc_dialog_scroll_view)!!
      val childStub = rootView.findViewById<View>(R.id.oc_dialog_child_stub)!!
      // Put the child stub in place of the scroll view.
      (scrollView.parent as? ViewGroup)?.let { parent ->
        val index = parent.indexOfChild(scrollView)
        (scrollView.parent as? ViewGroup)?.removeView(scrollView)
        (childStub.parent as? ViewGroup)?.removeView(childStub)
        // Reuses the scroll view's index and layout params so the child stub keeps its drawing
        // order and constraints.
        parent.addView(childStub, index, scrollView.layoutParams)
      }
      (title.layoutParams as ConstraintLayout.LayoutParams).bottomToTop = R.id.oc_dialog_child_stub
      (findViewById<View>(R.id.oc_dialog_button_space).layoutParams
              as ConstraintLayout.LayoutParams)
          .topToBottom = R.id.oc_dialog_child_stub
    }
    // Fails with a NullPointerException if the layout lacks either stub, whichever branch ran
    // above.
    rootView.findViewById<View>(R.id.oc_dialog_child_stub)!!
    rootView.findViewById<View>(R.id.oc_dialog_footer_stub)!!
    // Runs last so every view field is already bound when the initial config hides them.
    apply(this.config)
  }

  /**
   * Applies config to this dialog, resetting the visible state of its views.
   *
   * @param config The configuration to apply to this dialog view.
   */
  internal fun apply(config: OCDialog.Config) {
    // Every optional element is reset to GONE here, so a new config starts from a fully hidden
    // state.
    this.config = config
    heroSpace.visibility = View.GONE
    progress.visibility = View.GONE

    title.text = null
    title.visibility = if (title.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    backButton.visibility = View.GONE
    spinner.visibility = View.GONE
    body.setHtmlText(null)
    body.visibility = if (body.text.isNullOrEmpty()) View.GONE else View.VISIBLE
    timedButton.visibility = View.GONE

    primaryButton.visibility = View.GONE
    secondaryButton.visibility = View.GONE
    tertiaryButton.visibility = View.GONE
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    // CountDownTimer.start restarts from the full duration, so re-attaching restarts the
    // countdown.
    timedButtonTimer?.start()
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Cancelling stops tick and finish callbacks from reaching a detached view.
    timedButtonTimer?.cancel()
  }
}
