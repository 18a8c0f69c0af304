/*
 * Declares no methods, so implementing it adds no obligations.
 */
package com.lorletix.ocui.dialog;

public interface OnVisibilityChange {}
