/*
 * Robolectric tests of the switch-off check at the two activities' entry points. A name added to
 * the shared set must make create() finish the activity before its views are set up, while a name
 * that matches neither the class nor the action must let the launch go on. Every test writes to
 * the one set that generalSwitchOff() returns, so clearSwitchOffs must run after each test or a
 * name would leak into the next.
 */
package com.facebook.secure.switchoff

import android.app.Activity
import android.content.Intent
import com.meta.surfacetypingnux.R
import com.meta.surfacetypingnux.SurfaceTypingNux
import com.meta.surfacetypingnux.SurfaceTypingToolbar
import org.junit.After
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

/** The switch-off stops an entry point before any view is set up. */
@RunWith(RobolectricTestRunner::class)
class SwitchOffTest {
  private val NUX = "com.meta.surfacetypingnux.NUX"
  /**
   * This holds the live set of the static SwitchOff instance, so an entry added here is seen by
   * every check in the process.
   */
  private val switchedOff = DefaultSwitchOffs.generalSwitchOff().mSwitchedOff

  @After
  fun clearSwitchOffs() {
    switchedOff.clear()
  }

  /** The framework throws SuperNotCalledException after onCreate unless this is true. */
  private fun superOnCreateCalled(activity: Activity) =
      Activity::class.java.getDeclaredField("mCalled").apply { isAccessible = true }.getBoolean(activity)

  /**
   * Actions of every broadcast the application has sent so far, in order.
   */
  private fun broadcasts() =
      shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.map { it.action }

  @Test
  fun switchedOffAction_nuxFinishesWithoutViews() {
    // Switched off by action: the launch intent's action matches this entry, while the activity's
    // class name does not.
    switchedOff.add(NUX)
    val activity =
        Robolectric.buildActivity(SurfaceTypingNux::class.java, Intent(NUX))
            .create()
            .get()
    assertTrue(activity.isFinishing)
    assertTrue(superOnCreateCalled(activity))
    // The finished broadcast is still sent on the switched-off path, and it must be the only
    // broadcast.
    assertEquals(
        listOf("com.lorletix.vrshell.intent.action.SURFACE_TYPING_NUX_FINISHED"), broadcasts())
    assertNull(activity.findViewById(R.id.primary_button))
  }

  @Test
  fun switchedOffClass_toolbarFinishesUnwired() {
    // Switched off by class name, so the intent, which has no action here, plays no part.
    switchedOff.add("com.meta.surfacetypingnux.SurfaceTypingToolbar")
    val activity = Robolectric.buildActivity(SurfaceTypingToolbar::class.java).create().get()
    assertTrue(activity.isFinishing)
    assertTrue(superOnCreateCalled(activity))
    assertNull(activity.findViewById(R.id.toolbar_recalibrate_button))
  }

  @Test
  fun otherActionSwitchedOff_launchGoesOn() {
    // A different action is listed, so neither the class nor the NUX action matches and the check
    // lets the launch through.
    switchedOff.add("com.meta.surfacetypingnux.HAND_TRACKING_PROMPT")
    // setup() runs the full lifecycle, unlike create() above, so a launch that goes on reaches a
    // visible activity.
    val activity =
        Robolectric.buildActivity(SurfaceTypingNux::class.java, Intent(NUX))
            .setup()
            .get()
    assertFalse(activity.isFinishing)
    assertTrue(broadcasts().isEmpty())
  }
}
