/*
 * Keeps the View passed to the constructor in a final field, so it cannot be reassigned.
 */
package com.lorletix.ocui.dialog;

import android.view.View;

public final class OCDialogBuilder {
  public final View anchorView;

  public OCDialogBuilder(View anchorView) {
    this.anchorView = anchorView;
  }
}
