/*
 * Carries one mutable OCDialog.Config reference, which is null until assigned.
 */
package com.lorletix.ocui.view.dialog;

public final class OCDialogMutationScope {
    public OCDialog.Config config;
}
