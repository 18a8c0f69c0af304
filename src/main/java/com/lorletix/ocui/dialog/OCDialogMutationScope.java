/*
 * Carries one public OCDialog.Config field that any holder may read or replace.
 */
package com.lorletix.ocui.dialog;

public final class OCDialogMutationScope {

  public OCDialog.Config config;
}
