/*
 * Declares the calls a client makes into the shell: getting the main-looper handler, sending frame
 * commands and IPC messages, gaze tooltips and control-bar state, and input-device and focus
 * notifications. Several calls take the caller's VolumetricWindowToken as their first argument.
 */
package com.lorletix.vrshell;

import android.os.Handler;

import horizonos.view.VolumetricWindowToken;

public interface IShellAPI {
  IVrClient getVrClient();

  Handler getMainLooperHandler();

  void frameCommand(final String action);

  void forwardDoubleTapEvent();

  boolean isAlive();

  void validateCallbackAppStatus(VolumetricWindowToken callingWindowToken);

  /** @noinspection unused*/
  void hideGazeTooltip(String tag);

  /** @noinspection unused */
  void setControlBarState(VolumetricWindowToken token, String state);

  /** @noinspection unused */
  void showGazeTooltip(String tag,
                       float text_size_multiplier, float estimated_density_pixels, String title,
                       String body, int position, long duration_ms);

  void injectShellIpc(VolumetricWindowToken callingWindowToken, String msg);

  void requestUpdateRecoveryMonitorId(VolumetricWindowToken callingWindowToken);

  boolean hasOverlayInputFocus();

  /**
   * Pair each registration with removeShellInputFocusListener, passing the same listener instance
   * to both.
   */
  void addShellInputFocusListener(IShellAPI$ShellInputFocusListener listener);

  void removeShellInputFocusListener(IShellAPI$ShellInputFocusListener listener);

  void onInputDeviceAdded(int deviceId);

  void onInputDeviceRemoved(int deviceId);

  VolumetricWindowToken getGlobalVwToken(VolumetricWindowToken callingWindowToken);
}
