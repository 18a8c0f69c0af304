/*
 * When run, checks the implementation's anchor view in two steps: first that an attached anchor
 * has an OCMultiLayerContainer ancestor, then that the anchor is attached at all. A missing
 * container always throws. A detached anchor throws only in debuggable apps and is otherwise
 * logged as an error.
 */
package com.lorletix.ocui.dialog

import android.content.pm.ApplicationInfo
import android.util.Log
import android.view.View
import com.lorletix.ocui.view.popup.getContainerAncestors

private const val TAG = "OCDialogDefaultImplementation"

internal class ShowDialogRunnable(
    private val implementation: OCDialogDefaultImplementation,
) : Runnable {
  override fun run() {
    validateAnchorViewHierarchy(implementation.anchorView)
    validateAnchorViewAttachedForShowing(implementation.anchorView)
  }

  private fun validateAnchorViewHierarchy(anchorView: View) {
    // A detached anchor skips this check and is handled by the attachment check that runs next.
    if (!anchorView.isAttachedToWindow) return
    val containerAncestors = anchorView.getContainerAncestors()
    if (containerAncestors.firstOrNull() == null) {
      anchorView.getContainerAncestors().firstOrNull()
      throw IllegalStateException(
          "Instances of OCDialog, OCDropdown, and OCTooltip must have " +
              "OCMultiLayerContainer as an ancestor in the view tree.")
    }
  }

  private fun validateAnchorViewAttachedForShowing(anchorView: View) {
    // An attached anchor passed the hierarchy check above, so there is nothing to report.
    if (anchorView.isAttachedToWindow) return
    // In apps without FLAG_DEBUGGABLE, a detached anchor is only logged and the call returns
    // normally.
    val debuggable =
        (anchorView.context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
    if (debuggable) {
      throw IllegalStateException(
          "Trying to show a dialog from a detached parent")
    }

    Log.e(TAG, "The anchor view is detached from the window or removed from its OcMultilayerContainerParent")
  }
}
