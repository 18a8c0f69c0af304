/*
 * Starts the activity with the hand-tracking prompt action and checks the two layouts chosen by
 * the "autotransition_hands_controllers" preference. Without it, the primary button flips the
 * manual request signal and sets hand tracking on, and the secondary one sends the cancel
 * broadcast. With it, one cancel button shows, sends the broadcast and writes no preference.
 * Preferences must be written before start() because the activity reads them when created, and
 * cancels() counts broadcasts the shadow application has recorded.
 */
package com.meta.surfacetypingnux

import android.content.Intent
import android.view.View
import android.widget.Button
import horizonos.os.preferences.PreferencesManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The hand-tracking prompt, both branches of autotransition_hands_controllers. */
@RunWith(RobolectricTestRunner::class)
class HandTrackingPromptTest {
  private val cancel = "com.lorletix.vrshell.intent.action.SURFACE_TYPING_HAND_PROMPT_CANCEL"

  private fun start(): SurfaceTypingNux {
    val intent = Intent("com.meta.surfacetypingnux.HAND_TRACKING_PROMPT")
    return Robolectric.buildActivity(SurfaceTypingNux::class.java, intent).setup().get()
  }

  /**
   * The shadow application keeps every broadcast sent during the test, so this is a running total.
   */
  private fun cancels() =
      shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.count { it.action == cancel }

  @Test
  fun manualSwitch_primaryTogglesRequestSignal_secondaryCancels() {
    val activity = start()
    val prefs = activity.getSystemService(PreferencesManager::class.java)
    val primary = activity.findViewById<Button>(R.id.primary_button)
    val switchText = activity.getString(R.string.switch_to_hand_tracking_button_text)
    assertEquals(switchText, primary.text.toString())

    primary.performClick()
    assertTrue(prefs.getBoolean("manual_hand_tracking_request_signal"))
    assertTrue(prefs.getBoolean("hand_tracking_enabled"))
    // The second click clears only the request signal; hand tracking stays on.
    primary.performClick()
    assertFalse(prefs.getBoolean("manual_hand_tracking_request_signal"))
    assertTrue(prefs.getBoolean("hand_tracking_enabled"))
    // Toggling sends no cancel broadcast; only the secondary button does.
    assertEquals(0, cancels())

    activity.findViewById<View>(R.id.secondary_button).performClick()
    assertEquals(1, cancels())
  }

  @Test
  fun autotransition_oneCancelButton_changesNoPreference() {
    // Set before start so the activity sees it at creation; the store returns to its seeded state
    // after each test.
    PreferencesManager().setBoolean("autotransition_hands_controllers", true)
    val activity = start()
    val prefs = activity.getSystemService(PreferencesManager::class.java)
    val primary = activity.findViewById<Button>(R.id.primary_button)
    assertEquals(activity.getString(R.string.cancel_button_text), primary.text.toString())
    assertEquals(View.GONE, activity.findViewById<View>(R.id.secondary_button).visibility)

    primary.performClick()
    assertEquals(1, cancels())
    // getString rather than getBoolean, which gives false both for unset keys and for false; null
    // proves the keys were never written.
    assertNull(prefs.getString("manual_hand_tracking_request_signal"))
    assertNull(prefs.getString("hand_tracking_enabled"))
  }
}
