/*
 * Launches the toolbar activity with an empty intent and clicks its buttons: recalibrate and
 * dismiss send broadcasts in click order, and settings starts the settings activity. Neither a
 * button click nor a tutorial intent finishes it; only its own finish action does, delivered as a
 * new intent to the running activity.
 */
package com.meta.surfacetypingnux

import android.content.Intent
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SurfaceTypingToolbarTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * JUnit builds a new test instance for each test, so each test gets its own toolbar.
   */
  private val controller = Robolectric.buildActivity(SurfaceTypingToolbar::class.java, Intent()).setup()
  private val activity = controller.get()

  @Test
  fun buttonsBroadcastOrOpenSettingsAndToolbarStaysOpen() {
    activity.findViewById<View>(R.id.toolbar_recalibrate_button).performClick()
    activity.findViewById<View>(R.id.toolbar_dismiss_button).performClick()
    assertEquals(
        listOf("CALIBRATE_SURFACE_TYPING", "DISMISS_SURFACE_TYPING")
            .map { "com.lorletix.vrshell.intent.action.$it" },
        shadowOf(app).broadcastIntents.map { it.action })

    activity.findViewById<View>(R.id.toolbar_settings_button).performClick()
    val settings = shadowOf(app).nextStartedActivity
    assertEquals("com.lorletix.action.SETTINGS", settings.action)
    assertEquals("com.lorletix.panelapp.settings", settings.`package`)
    assertEquals("/surface_keyboard", settings.getStringExtra("uri"))
    // Opening settings leaves the toolbar running.
    assertFalse(activity.isFinishing)
  }

  @Test
  fun onlyToolbarFinishIntentFinishesRunningToolbar() {
    // A tutorial action reaching the toolbar is ignored rather than finishing it.
    controller.newIntent(Intent("com.meta.surfacetypingnux.NUX"))
    assertFalse(activity.isFinishing)
    controller.newIntent(Intent(SurfaceTypingToolbar.ACTION_FINISH))
    assertTrue(activity.isFinishing)
  }
}
