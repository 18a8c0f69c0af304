/*
 * Holds the view given at construction in a field that cannot be reassigned.
 */
package com.lorletix.ocui.view.dialog;

import android.view.View;

public final class OCDialogBuilder {
    public final View anchorView;

    public OCDialogBuilder(View anchorView) {
        this.anchorView = anchorView;
    }
}
