package com.meta.surfacetypingnux

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.facebook.secure.switchoff.DefaultSwitchOffs
import com.lorletix.ocui.theme.OCTheme

class SurfaceTypingToolbar : Activity() {
  private val TAG = SurfaceTypingToolbar::class.simpleName

  companion object {
    const val ACTION_FINISH = "com.meta.surfacetypingnux.TOOLBAR_FINISH"

    private const val SETTINGS_ACTION = "com.lorletix.action.SETTINGS"
    private const val SETTINGS_PACKAGE = "com.lorletix.panelapp.settings"
    private const val SETTINGS_URI = "/surface_keyboard"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Reads the shared switch-off under a lock on its class, so it is checked before any window or
    // UI setup.
    val switchOff = synchronized(DefaultSwitchOffs::class.java) { DefaultSwitchOffs.mGeneralSwitchOff }
    // When the check fails, the activity finishes at once and none of the buttons are ever wired;
    // super.onCreate still runs, as the framework requires.
    if (!switchOff.check(this, intent, this)) {
      super.onCreate(savedInstanceState)
      finish()
      return
    }

    super.onCreate(savedInstanceState)

    // Keep the toolbar window from taking input focus
    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)

    OCTheme.applyTheme(this)
    setContentView(R.layout.surface_typing_toolbar)

    findViewById<View>(R.id.toolbar_recalibrate_button).setOnClickListener {
      sendBroadcast(Intent("com.lorletix.vrshell.intent.action.CALIBRATE_SURFACE_TYPING"))
    }

    findViewById<View>(R.id.toolbar_settings_button).setOnClickListener {
      val intent = Intent(SETTINGS_ACTION)
      intent.setPackage(SETTINGS_PACKAGE)
      intent.putExtra("uri", SETTINGS_URI)
      // The settings panel is started from a non-task context, so it needs its own task.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      // Any exception is swallowed, such as the settings package not being installed, so the
      // toolbar stays open.
      try {
        this.startActivity(intent)
      } catch (e: Exception) {
        // Failures to open settings are ignored
      }
    }

    findViewById<View>(R.id.toolbar_dismiss_button).setOnClickListener {
      sendBroadcast(Intent("com.lorletix.vrshell.intent.action.DISMISS_SURFACE_TYPING"))
    }
  }

  // Finishes the toolbar when the finish action arrives while it is already running
  // (onCreate won't run again)
  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Only ACTION_FINISH is handled; other actions that reach a running toolbar do nothing.
    when (intent.action) {
      ACTION_FINISH -> finish()
    }
  }
}
