/*
 * Shows a dialog anchored to a view and keeps it in step with a Config. The constructor builds an
 * OCDialogDefaultImplementation bound to this dialog and renders the starting config. Each mutate
 * call runs a block over an OCDialogMutationScope, keeps its config and renders it again. The test
 * getters and click helpers reach into the default implementation's dialogView to read or drive
 * the buttons, title and root visibility.
 */
package com.lorletix.ocui.dialog

import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedDispatcher
import androidx.annotation.VisibleForTesting
import com.facebook.kotlin.compilerplugins.dataclassgenerate.superclass.DataClassSuper
import com.meta.surfacetypingnux.R
import com.lorletix.ocui.dialog.telemetry.OCDialogTelemetry
import com.lorletix.ocui.view.text.OCLink.OCLinkHandler
import com.lorletix.ocui.view.text.OCLink.OCLinkResolver

/**
 * Displays a dialog anchored to a view.
 *
 * An [OCDialog] is controlled by a [Config], which is supplied during the [OCDialog]'s
 * instantiation. At runtime, this configuration may be updated via [OCDialog.mutate].
 *
 * Most user interactions are communicated back through client provided implementations of
 * [com.lorletix.ocui.dialog.telemetry.OCDialogTelemetry]
 */
open class OCDialog
internal constructor(
    anchorView: View,
    content: Content? = null,
    useHandler: Boolean = true,
    isScrollViewOmitted: Boolean = false,
    link: Content? = null,
    onVisibilityChange: OnVisibilityChange? = null,
    internal var config: Config,
    telemetry: OCDialogTelemetry? = null,
    tag: String? = null) {

  // Property initializers and init blocks run in declaration order, so this must stay above the
  // init block that calls apply on it.
  internal val implementation: Implementation =
      OCDialogDefaultImplementation(
          anchorView, this, onVisibilityChange, telemetry, tag, isScrollViewOmitted)

  init {
    // Renders the config passed to the constructor, so the view reflects it before any mutate
    // call.
    implementation.apply(config)
  }

  companion object {

    const val DEPRECATION_MESSAGE =
        "Do not use. Introduced temporarily to facilitate a refactor."

    val TAG = "OCDialog"

    @JvmStatic
    fun builder(anchorView: View): OCDialogBuilder {
      return OCDialogBuilder(anchorView)
    }
  }

  // The cast holds because implementation is always built as OCDialogDefaultImplementation; any
  // other Implementation would make this getter, and show, throw ClassCastException.
  private val dialogView: OCDialogView
    get() = (implementation as OCDialogDefaultImplementation).dialogView

  @VisibleForTesting
  val primaryButtonIsEnabled: Boolean
    get() = dialogView.primaryButton.isEnabled

  @VisibleForTesting
  val primaryButtonText: CharSequence
    get() = dialogView.primaryButton.text

  @VisibleForTesting
  val primaryButtonVisibility: Int
    get() = dialogView.primaryButton.visibility

  @VisibleForTesting
  val secondaryButtonIsEnabled: Boolean
    get() = dialogView.secondaryButton.isEnabled

  @VisibleForTesting
  val secondaryButtonText: CharSequence
    get() = dialogView.secondaryButton.text

  @VisibleForTesting
  val secondaryButtonVisibility: Int
    get() = dialogView.secondaryButton.visibility

  @VisibleForTesting
  val tertiaryButtonText: CharSequence
    get() = dialogView.tertiaryButton.text

  @VisibleForTesting
  val tertiaryButtonTextIsEnabled: Boolean
    get() = dialogView.tertiaryButton.isEnabled

  @VisibleForTesting
  val tertiaryButtonVisibility: Int
    get() = dialogView.tertiaryButton.visibility

  @VisibleForTesting
  val titleText: CharSequence
    get() = dialogView.title.text

  @VisibleForTesting
  val visibility: Int
    get() = dialogView.rootView.visibility

  // performClick runs the button's click listener as a tap would, so the dialog's own handling and
  // telemetry run too.
  fun clickPrimaryButton() {
    dialogView.primaryButton.performClick()
  }

  fun clickSecondaryButton() {
    dialogView.secondaryButton.performClick()
  }

  open fun dismiss() {
    Log.d("OCDialogDefaultImplementation", "Calling dismiss() on a hidden Dialog is a noop")
  }

  /** Applies [block] to a copy of the current configuration and renders the result. */
  open fun mutate(block: OCDialogMutationScope.() -> Unit) {
    // The scope starts from the current config, so the block only states the fields it changes.
    val scope = OCDialogMutationScope(config)
    scope.block()
    // Stored before apply, so the next mutate builds on this result rather than on the older
    // config.
    config = scope.config
    implementation.apply(config)
  }

  fun show() {
    (implementation as OCDialogDefaultImplementation).show()
  }

  /** Only the scrim background takes part in equality and hashing. */
  class Config(
      onBackPressedDispatcher: OnBackPressedDispatcher? = null,
      backButton: BackButton? = null,
      primaryButton: Button? = null,
      secondaryButton: Button? = null,
      tertiaryButton: Button? = null,
      hero: Hero? = null,
      progress: Progress? = null,
      timedButton: TimedButton? = null,
      linkHandler: OCLinkHandler? = null,
      linkResolver: OCLinkResolver? = null,
      title: String? = null,
      body: String? = null,
      scrimBackgroundResourceId: Int = 0,
      hasScrim: Boolean = false,
      isCancelable: Boolean = false,
  ) : DataClassSuper() {

    /**
     * Fixed for the class; the constructor argument of the same name is not used.
     */
    val scrimBackgroundResourceId: Int = R.drawable.ocdialog_scrim

    /**
     * Two Configs compare equal here whenever their scrimBackgroundResourceId matches; titles,
     * buttons and flags are ignored.
     */
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is Config) return false
      return scrimBackgroundResourceId == other.scrimBackgroundResourceId
    }

    override fun hashCode(): Int {
      // Matches equals: configs with the same scrimBackgroundResourceId get the same hash.
      return 1725968534 + scrimBackgroundResourceId
    }

    abstract class BackButton : DataClassSuper()

    abstract class Button : DataClassSuper()

    interface Hero {
      companion object
    }

    abstract class Progress : DataClassSuper()

    abstract class TimedButton : DataClassSuper()
  }

  interface Content

  // Called once from init and again after each mutate with the config to render.
  interface Implementation {
    fun apply(config: Config)
  }
}
