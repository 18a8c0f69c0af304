package com.lorletix.ocui.view.dialog

import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.DrawableRes
import com.meta.surfacetypingnux.R
import com.lorletix.ocui.view.dialog.telemetry.OCDialogTelemetry
import com.lorletix.ocui.view.text.OCLink

/**
 * OCDialog presents a modal layer above the [anchorView].
 *
 * @param anchorView The view the dialog is shown for, must have [OCMultiLayerContainer] in its
 * ancestor chain.
 * @param config The initial [Config] applied to the dialog.
 * @param tag An optional tag set on the dialog's root view.
 */
class OCDialog(
    anchorView: View,
    content: Content? = null,
    isEnabled: Boolean = true,
    isScrollViewOmitted: Boolean = false,
    secondaryContent: Content? = null,
    onVisibilityChange: OnVisibilityChange? = null,
    config: Config,
    telemetry: OCDialogTelemetry? = null,
    tag: String? = null,
) {

  /**
   * Holds the latest config; mutate() replaces it and reapplies the whole value, not a diff.
   */
  internal var config: Config = config
  internal val implementation: Implementation

  init {
    // The implementation gets this dialog while it is still being constructed, then receives the
    // initial config.
    implementation =
        OCDialogDefaultImplementation(
            anchorView, this, onVisibilityChange, telemetry, tag, isScrollViewOmitted)

    implementation.apply(config)
  }

  /**
   * Only writes a debug log; visibility and lifecycle are left unchanged.
   */
  fun dismiss() {
    Log.d("OCDialogDefaultImplementation", "Calling dismiss() on a hidden Dialog is a noop")
  }

  fun show() {
    (implementation as OCDialogDefaultImplementation).show()
  }

  /** Lets [block] change the current [Config] and applies the result to the dialog. */
  fun mutate(block: OCDialogMutationScope.() -> Unit) {
    // The scope starts from the current config, so fields the block does not touch keep their
    // values.
    val scope = OCDialogMutationScope(config)
    scope.block()
    // Stored before apply() so the config property already reflects the change while the views
    // update.
    config = scope.config
    implementation.apply(config)
  }

  /** Renders an [OCDialog] from a [Config]. */
  interface Implementation {
    /** Applies the given [config] to the dialog. */
    fun apply(config: Config)
  }

  /** An element that may be displayed within the dialog. */
  interface Content

  companion object {

    /**
     * Kept const so it can be used as an annotation argument, such as a Deprecated message.
     */
    const val DEPRECATION_MESSAGE =
        "Do not use. Introduced temporarily to facilitate a refactor."

    val TAG = "OCDialog"

    /**
     * Returns a [OCDialogBuilder] that may be used to create a dialog with various content elements
     * and actions.
     */
    @JvmStatic fun builder(anchorView: View): OCDialogBuilder = OCDialogBuilder(anchorView)
  }

  /**
   * The cast always holds because init assigns only OCDialogDefaultImplementation.
   */
  private val dialogView: OCDialogView
    get() = (implementation as OCDialogDefaultImplementation).dialogView

  /**
   * These getters read the live button views, not Config, so they show what apply() last rendered.
   */
  val primaryButtonIsEnabled: Boolean
    get() = dialogView.primaryButton.isEnabled

  val primaryButtonText: CharSequence
    get() = dialogView.primaryButton.text

  val primaryButtonVisibility: Int
    get() = dialogView.primaryButton.visibility

  val secondaryButtonIsEnabled: Boolean
    get() = dialogView.secondaryButton.isEnabled

  val secondaryButtonText: CharSequence
    get() = dialogView.secondaryButton.text

  val secondaryButtonVisibility: Int
    get() = dialogView.secondaryButton.visibility

  val tertiaryButtonText: CharSequence
    get() = dialogView.tertiaryButton.text

  val tertiaryButtonTextIsEnabled: Boolean
    get() = dialogView.tertiaryButton.isEnabled

  val tertiaryButtonVisibility: Int
    get() = dialogView.tertiaryButton.visibility

  val titleText: CharSequence
    get() = dialogView.title.text

  val visibility: Int
    get() = dialogView.rootView.visibility

  fun clickPrimaryButton() {
    // Runs the button's click handling synchronously on the calling thread.
    dialogView.primaryButton.performClick()
  }

  fun clickSecondaryButton() {
    dialogView.secondaryButton.performClick()
  }

  /**
   * A description of the [OCDialog]. Used to configure properties and actions of an [OCDialog].
   */
  data class Config(
      /** The dispatcher for back presses. */
      val onBackPressedDispatcher: OnBackPressedDispatcher? = null,
      /** The back button configuration. */
      val backButton: BackButton? = null,
      /** The primary button configuration. */
      val primaryButton: Button? = null,
      /** The secondary button configuration. */
      val secondaryButton: Button? = null,
      /** The tertiary button configuration. */
      val tertiaryButton: Button? = null,
      /** The hero configuration. */
      val hero: Hero? = null,
      /** The pending progress configuration. */
      val progress: Progress? = null,
      /** The timed button configuration. */
      val timedButton: TimedButton? = null,
      /** The [OCLink] handler for the subtitle text. */
      val linkHandler: OCLink.OCLinkHandler? = null,
      /** The [OCLink] resolver for the subtitle text. */
      val linkResolver: OCLink.OCLinkResolver? = null,
      /** The primary display text of the dialog. */
      val title: String? = null,
      /** The secondary display text of the dialog provided under the [title] text. */
      val subtitle: String? = null,
      /**
       * An optional resource to be used as a background for the scrim. Desired visuals should be
       * defined in the declared drawable including color, etc.
       */
      @DrawableRes val scrimBackgroundResourceId: Int = R.drawable.ocdialog_scrim,
      /** Should the content be dimmed. */
      val isDimmed: Boolean = false,
      /** Should the dialog be dismissible. */
      val isDismissible: Boolean = false,
  ) {
    sealed class Button

    sealed class BackButton

    /**
     * The empty companion lets callers declare extensions callable as Hero.name().
     */
    interface Hero {
      companion object
    }

    sealed class Progress

    sealed class TimedButton
  }
}
