/*
 * Interface with no methods, constants or default implementations.
 */
package com.lorletix.ocui.view.dialog.telemetry;

public interface OCDialogTelemetry {
}
