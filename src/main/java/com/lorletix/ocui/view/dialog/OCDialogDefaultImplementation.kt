package com.lorletix.ocui.view.dialog

import android.content.pm.ApplicationInfo
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lorletix.ocui.view.dialog.telemetry.OCDialogTelemetry
import com.lorletix.ocui.view.popup.getContainerAncestors

private const val TAG = "OCDialogDefaultImplementation"

internal class OCDialogDefaultImplementation(
    private val anchorView: View,
    private val dialog: OCDialog,
    private val onVisibilityChange: OnVisibilityChange?,
    private val telemetry: OCDialogTelemetry?,
    tag: String?,
    isScrollViewOmitted: Boolean
) : OCDialog.Implementation {
  /**
   * Contains the dialog's visual components including the scrim, drop shadow, buttons, etc
   *
   * @param rootView The inflated dialog layout.
   * @param scrim A semi transparent [View] added behind the [dialogView] which disables
   * interactions outside of the [dialogView] area.
   * @param dialogView OCDialogView contains the possible visual components of the dialog.
   * @param lifecycleOwner Observes and delivers system callbacks.
   */
  private val rootView: View
  private val scrim: View
  internal val dialogView: OCDialogView

  /** LifeCycleOwner used to associate this with system level view callbacks */
  private val lifecycleOwner =
      object : LifecycleOwner {
        // Here this is the anonymous LifecycleOwner, not the enclosing implementation.
        val registry = LifecycleRegistry(this)

        override val lifecycle: LifecycleRegistry
          get() = registry

        /** Updates the lifecycle state on the main thread. */
        var currentState: Lifecycle.State
          get() = registry.currentState
          set(value) {
            // LifecycleRegistry expects main-thread access, so other threads post the change.
            // Until it runs, the getter returns the old state. If the anchor is detached, the post
            // waits until it attaches.
            if (Looper.getMainLooper().isCurrentThread) {
              registry.currentState = value
            } else {
              anchorView.post { registry.currentState = value }
            }
          }
      }

  /** Back press callback, removed once the dialog is detached from the window. */
  private val onBackPressedCallback =
      object : OnBackPressedCallback(true) {

        // While this enabled callback is registered, back presses reach it and are swallowed.
        override fun handleOnBackPressed() {
          // No action on back press.
        }
      }

  private val scaleStart: Float

  init {
    anchorView.getContainerAncestors().firstOrNull()
    Log.w(TAG, "Couldn't locate an OCMultiLayerContainer during initialization")

    // With a null root, the inflated layout's root layout params are not resolved against any
    // parent.
    rootView =
        LayoutInflater.from(anchorView.context)
            .inflate(com.meta.surfacetypingnux.R.layout.ocdialog, null, false)
    tag?.let { rootView.tag = tag }
    scrim = rootView.findViewById(com.meta.surfacetypingnux.R.id.oc_dialog_scrim)
    val context = rootView.context

    // Built with an empty Config; the real config arrives later through apply().
    dialogView =
        OCDialogView(context, OCDialog.Config(), isScrollViewOmitted).also {
          it.rootView.background =
              it.context.getDrawable(com.meta.surfacetypingnux.R.drawable.ocdialog_drop_shadow)
        }
    rootView.addOnAttachStateChangeListener(
        object : View.OnAttachStateChangeListener {
          override fun onViewAttachedToWindow(v: View) {
            // Keeps a dialog that was detached, and therefore destroyed, from being resumed by a
            // later attach.
            if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
              Log.d(TAG, "Calling dismiss() on a hidden Dialog is a noop")
              return
            }
            lifecycleOwner.currentState = Lifecycle.State.RESUMED
          }

          override fun onViewDetachedFromWindow(v: View) {
            // The callback is removed before DESTROYED, so a detached dialog no longer intercepts
            // back presses.
            onBackPressedCallback.remove()
            lifecycleOwner.currentState = Lifecycle.State.DESTROYED
          }
        })

    // Starts the dialog lifecycle in the INITIALIZED state.
    lifecycleOwner.currentState = Lifecycle.State.INITIALIZED

    // Replaces the view stub with the dialog view.
    val viewStub: View = rootView.findViewById(com.meta.surfacetypingnux.R.id.oc_dialog_view_stub)
    (viewStub.parent as? ViewGroup)?.let { parent ->
      parent.addView(dialogView, parent.indexOfChild(viewStub))
      // Copying the id and layout params keeps layout rules that refer to the stub working for
      // dialogView.
      dialogView.id = viewStub.id
      dialogView.layoutParams = viewStub.layoutParams
      // Added before the stub is removed, so dialogView takes the stub's index in the parent.
      parent.removeView(viewStub)
    }
        ?: Log.w(TAG, "Failed to apply content. Parent View was not a ViewGroup.")

    val resources = context.resources
    val typedValue = TypedValue()
    resources.getValue(com.meta.surfacetypingnux.R.dimen.ocinteractions_scale_95, typedValue, true)
    // TypedValue.float is read from the resolved dimen value.
    scaleStart = typedValue.float
    val scaleEndValue = TypedValue()
    resources.getValue(
        com.meta.surfacetypingnux.R.dimen.ocinteractions_scale_100, scaleEndValue, true)
    val scaleEnd = scaleEndValue.float

    // Prevents hover events from propagating through the scrim but does not prevent keyboard events
    // from propagating.
    scrim.setOnGenericMotionListener { _, _ -> true }
  }

  /** Applies the [OCDialog.Config] to this dialog implementation. */
  override fun apply(config: OCDialog.Config) {
    with(scrim) {
      // The background is reloaded on every apply(), so changing scrimBackgroundResourceId takes
      // effect.
      background = context.getDrawable(config.scrimBackgroundResourceId)
      // Consumes clicks on the scrim.
      setOnClickListener {}
    }

    dialogView.apply(config)
  }

  /** Shows the dialog once the anchor view has been laid out. */
  fun show() {
    // Posting defers the work until after the anchor's pending layout pass, on the UI thread.
    anchorView.post {
      // A dialog detached before the post ran stays hidden.
      if (lifecycleOwner.lifecycle.currentState === Lifecycle.State.DESTROYED) {
        Log.d(TAG, "Dialog was destroyed before show() could complete")
        return@post
      }
      if (anchorView.isAttachedToWindow &&
          anchorView.getContainerAncestors().firstOrNull() != null) {
        scrim.alpha = 0f
        dialogView.alpha = 0f
        dialogView.scaleX = scaleStart
        dialogView.scaleY = scaleStart
        anchorView.getContainerAncestors().firstOrNull()
        error(
            "Instances of OCDialog, OCDropdown, and OCTooltip must have OCMultiLayerContainer as an ancestor in the view tree.")
      }
      // Reached when the anchor is detached or has no container ancestor. Debuggable builds throw
      // here; other builds only log.
      if ((anchorView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
        error("Trying to show a dialog from a detached parent")
      }
      Log.e(
          TAG,
          "The anchor view is detached from the window or removed from its OcMultilayerContainerParent")
    }
  }
}
