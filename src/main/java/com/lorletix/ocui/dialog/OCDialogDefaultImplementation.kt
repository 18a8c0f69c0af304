/*
 * Builds a dialog's view tree from the ocdialog layout, puts an OCDialogView where the layout's
 * placeholder stub sits, and ties a private lifecycle to the root view's window attachment. The
 * property initializers run first: they inflate the root, find the scrim and create the content
 * view. The init block that follows reads those properties to wire the listeners and replace the
 * stub, so their order matters. Attaching the root moves the lifecycle to RESUMED unless it is
 * already DESTROYED, and detaching moves it to DESTROYED. apply sets the scrim background and then
 * forwards the config to the content view.
 */
package com.lorletix.ocui.dialog

import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.meta.surfacetypingnux.R
import com.lorletix.ocui.dialog.telemetry.OCDialogTelemetry
import com.lorletix.ocui.view.popup.getContainerAncestors

private const val TAG = "OCDialogDefaultImplementation"

/**
 * Default [OCDialog.Implementation] that shows an [OCDialogView] above a scrim.
 * @suppress
 */
internal class OCDialogDefaultImplementation(
    val anchorView: View,
    val dialog: OCDialog,
    val onVisibilityChange: OnVisibilityChange?,
    val telemetry: OCDialogTelemetry?,
    tag: String?,
    isScrollViewOmitted: Boolean
) : OCDialog.Implementation {

  init {
    anchorView.getContainerAncestors().firstOrNull()
    Log.w(TAG, "Couldn't locate an OCMultiLayerContainer during initialization")
  }

  /**
   * Inflated without a parent, so the layout attributes on the XML root are dropped until
   * something adds this view to a container.
   */
  val rootView: View = LayoutInflater.from(anchorView.context).inflate(R.layout.ocdialog, null, false)
  /**
   * The !! makes construction fail if the layout has no scrim id.
   */
  val scrim: View = rootView.findViewById<View>(R.id.oc_dialog_scrim)!!
  /**
   * Starts from a config whose only values set are the scrim drawable and two false flags; apply
   * replaces it later.
   */
  val dialogView =
      OCDialogView(
              rootView.context,
              OCDialog.Config(
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  null,
                  R.drawable.ocdialog_scrim,
                  false,
                  false),
              isScrollViewOmitted)
          .also {
            it.getRootView().background = it.context.getDrawable(R.drawable.ocdialog_drop_shadow)
          }
  /**
   * Starts disabled and its handler does nothing; detaching the root cancels its registrations.
   */
  private val onBackPressedCallback = object : OnBackPressedCallback(enabled = false) {
    override fun handleOnBackPressed() {}
  }

  private val lifecycleOwner = object : LifecycleOwner {
    val registry: LifecycleRegistry = LifecycleRegistry(this)

    override val lifecycle: Lifecycle
      get() = registry

    // Registry writes happen on the main thread. From any other thread the change is posted
    // through the anchor view, so a read made right after the call may still see the old state.
    fun setCurrentState(state: Lifecycle.State) {
      if (Looper.getMainLooper().isCurrentThread) {
        registry.currentState = state
      } else {
        anchorView.post { registry.currentState = state }
      }
    }
  }

  init {
    // Set the optional tag on the root view
    if (tag != null) {
      rootView.tag = tag
    }

    // Returning true consumes mouse and joystick motion, so it stops at the scrim instead of
    // reaching views beneath the dialog.
    scrim.setOnGenericMotionListener(OnDialogMotion)
    rootView.addOnAttachStateChangeListener(
        object : View.OnAttachStateChangeListener {
          override fun onViewAttachedToWindow(v: View) {
            // Once a detach has set DESTROYED, a later attach only logs and leaves the lifecycle
            // destroyed.
            if (lifecycleOwner.registry.currentState == Lifecycle.State.DESTROYED) {
              Log.d(TAG, "Calling dismiss() on a hidden Dialog is a noop")
              return
            }
            lifecycleOwner.setCurrentState(Lifecycle.State.RESUMED)
          }

          override fun onViewDetachedFromWindow(v: View) {
            for (cancellable in onBackPressedCallback.cancellables) {
              cancellable.cancel()
            }
            lifecycleOwner.setCurrentState(Lifecycle.State.DESTROYED)
          }
        })
    lifecycleOwner.setCurrentState(Lifecycle.State.INITIALIZED)

    // The content view takes the stub's slot. It is added at the stub's index and gets the stub's
    // id and layout params, so constraints that name the stub still resolve; then the stub is
    // removed. If the stub's parent is not a ViewGroup, no content is added and only a warning is
    // logged.
    val contentStub = rootView.findViewById<View>(R.id.oc_dialog_view_stub)!!
    (contentStub.parent as? ViewGroup)?.let { contentParent ->
      contentParent.addView(
          dialogView, contentParent.indexOfChild(contentStub))
      dialogView.id = contentStub.id
      dialogView.layoutParams = contentStub.layoutParams
      contentParent.removeView(contentStub)
    }
        ?: Log.w(TAG, "Failed to apply content. Parent View was not a ViewGroup.")
  }

  override fun apply(config: OCDialog.Config) {
    scrim.background = scrim.context.getDrawable(config.scrimBackgroundResourceId)
    // Setting any click listener makes the scrim clickable, so taps on it are consumed rather than
    // passing to views underneath.
    scrim.setOnClickListener({ _ -> })
    dialogView.apply(config)
  }

  private companion object {
    // Consumes every generic motion event that reaches the scrim
    val OnDialogMotion = View.OnGenericMotionListener { _, _ -> true }
  }
}
