/*
 * Declares no methods, so any class can implement it without extra code.
 */
package com.lorletix.ocui.dialog.telemetry;

public interface OCDialogTelemetry {}
