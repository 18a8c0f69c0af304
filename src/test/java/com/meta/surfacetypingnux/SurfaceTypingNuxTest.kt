/*
 * Drives SurfaceTypingNux through its intent actions: start builds and sets up one activity, and
 * send delivers later intents to that same running instance. Checks read the title, the inner
 * ProgressBar's value, the preference store, and the broadcasts and started activities the shadow
 * application has recorded. The tutorial has four steps with the bar at 25, 50, 75 and 100; the
 * calibration guides take their state from extras; finish and unknown actions broadcast
 * NUX_FINISHED and finish. idle advances the clock one 16 ms frame at a time, which matters only
 * where the Choreographer is paused.
 */
package com.meta.surfacetypingnux

import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.lorletix.ocui.view.OCToggle
import horizonos.os.preferences.PreferencesManager
import java.util.concurrent.TimeUnit
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SurfaceTypingNuxTest {
  private val app = RuntimeEnvironment.getApplication()
  /**
   * Each test must call start before any helper that reads the activity or sends an intent.
   */
  private lateinit var controller: ActivityController<SurfaceTypingNux>
  /**
   * A getter, so after a second start it returns the newest activity.
   */
  private val activity get() = controller.get()

  private fun intent(action: String, vararg extras: Pair<String, Any>) =
      Intent("com.meta.surfacetypingnux.$action").apply {
        // Int values go in as int extras and anything else is cast to String, so another type
        // throws ClassCastException.
        extras.forEach { (k, v) -> if (v is Int) putExtra(k, v) else putExtra(k, v as String) }
      }

  private fun start(action: String, vararg extras: Pair<String, Any>) {
    controller = Robolectric.buildActivity(SurfaceTypingNux::class.java, intent(action, *extras)).setup()
  }

  private fun send(action: String, vararg extras: Pair<String, Any>) {
    // Delivered to the running activity as a new intent, not a fresh launch.
    controller.newIntent(intent(action, *extras))
  }

  private fun <T : View> view(id: Int): T = activity.findViewById(id)
  private fun click(id: Int) = view<View>(id).performClick()
  private fun title() = view<TextView>(R.id.title_text).text.toString()
  /**
   * The bar view wraps a platform ProgressBar, which holds the value.
   */
  private fun barProgress() = view<View>(R.id.progress_bar_primary)
      .findViewById<ProgressBar>(R.id.ocui_progress_bar).progress
  private fun broadcasts() = shadowOf(app).broadcastIntents.map { it.action }
  /**
   * Parses the JSON array stored under the key into a set, so order is not checked.
   */
  private fun tiles(key: String) = JSONArray(PreferencesManager().getString(key)).let { a ->
    (0 until a.length()).map { a.getString(it) }.toSet()
  }
  // With the Choreographer paused, each clock step gives one frame
  private fun idle(ms: Long) = repeat((ms / 16).toInt()) { ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS) }

  @Test
  fun tutorialNextAndEnterAdvanceOneStepEachWithStepBar() {
    start("NUX")
    assertEquals("Type on any flat surface", title())
    assertEquals(25, barProgress())
    click(R.id.primary_button)
    assertEquals("Use the touchpad", title())
    assertEquals(50, barProgress())
    val button = view<View>(R.id.primary_button)
    // Enter down then up on the focused button advances like a click.
    button.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
    button.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
    assertEquals("Add the quick settings tile", title())
    assertEquals(75, barProgress())
  }

  @Test
  fun stepThreeToggleEditsBothTilePreferencesKeepingOtherIds() {
    // Seeded before start so step three finds an existing tile list it must keep.
    PreferencesManager().setString("qc_user_current_tiles_snapshot", "[\"wifi_tile\"]")
    start("NUX")
    click(R.id.primary_button)
    click(R.id.primary_button)
    val toggle = view<OCToggle>(R.id.toggle_dialog_switch)
    // Reaching step three has already added the tile to both lists with the toggle on.
    assertTrue(toggle.isChecked)
    assertEquals(setOf("wifi_tile", "surface_typing_tile"), tiles("qc_user_current_tiles_snapshot"))
    assertEquals(setOf("surface_typing_tile"), tiles("qc_visible_custom_tile_ids"))
    // Unchecking removes only this tile id and leaves wifi_tile.
    toggle.performClick()
    assertEquals(setOf("wifi_tile"), tiles("qc_user_current_tiles_snapshot"))
    assertEquals(emptySet<String>(), tiles("qc_visible_custom_tile_ids"))
  }

  @Test
  fun stepFourTypingFieldSetUpAgainAndDone() {
    start("NUX")
    repeat(3) { click(R.id.primary_button) }
    assertEquals("Try it out", title())
    assertEquals(100, barProgress())
    val field = view<View>(R.id.typing_text_field)
    assertEquals(View.VISIBLE, field.visibility)
    assertTrue(field.isFocused)

    // "Set up again" sends the calibrate broadcast with its source extra.
    click(R.id.secondary_button)
    val calibrate = shadowOf(app).broadcastIntents.last()
    assertEquals("com.lorletix.vrshell.intent.action.CALIBRATE_SURFACE_TYPING", calibrate.action)
    assertEquals("NuxSetupAgainButton", calibrate.getStringExtra("source"))
    // The first NUX intent after that keeps step four; the next one restarts at step one.
    send("NUX")
    assertEquals("Try it out", title())
    send("NUX")
    assertEquals("Type on any flat surface", title())

    // Four clicks reach step four and then press done, which opens settings, finishes and
    // broadcasts.
    repeat(4) { click(R.id.primary_button) }
    val settings = shadowOf(app).nextStartedActivity
    assertEquals("com.lorletix.action.SETTINGS", settings.action)
    assertEquals("com.lorletix.panelapp.settings", settings.`package`)
    assertEquals("/surface_keyboard", settings.getStringExtra("uri"))
    assertTrue(activity.isFinishing)
    assertEquals("com.lorletix.vrshell.intent.action.SURFACE_TYPING_NUX_FINISHED", broadcasts().last())
  }

  @Test
  fun calibrationGuideStepsCtaAlphaRejectedValuesAndAnimatedDrop() {
    // Frames come only as the clock advances, since the bar's gradient animates without end
    // (Robolectric resets this after the test)
    ShadowChoreographer.setPaused(true)
    // 49 and 50 give different titles, so the switch happens at 50.
    start("CALIBRATION_GUIDE", "calibration_string" to "hands_settling_progress", "calibration_progress" to 49)
    assertEquals("Place both hands flat on the surface", title())
    send("CALIBRATION_GUIDE", "calibration_string" to "hands_settling_progress", "calibration_progress" to 50)
    assertEquals("Hold your hands still", title())
    // 50 fades the CTA to half, and the pulse started at full alpha no longer runs
    idle(1000)
    assertEquals(0.5f, view<ImageView>(R.id.cta_icon).alpha, 0.01f)

    // The calibration_progress kind drives the bar directly.
    send("CALIBRATION_GUIDE", "calibration_string" to "calibration_progress", "calibration_progress" to 60)
    assertEquals(60, barProgress())
    // Both 150 and a missing value are ignored, so the bar stays at 60 after frames run.
    send("CALIBRATION_GUIDE", "calibration_string" to "calibration_progress", "calibration_progress" to 150)
    send("CALIBRATION_GUIDE", "calibration_string" to "calibration_progress")
    idle(1000)
    assertEquals(60, barProgress())

    // A drop is animated: the bar keeps 60 at first and reaches 20 later
    send("CALIBRATION_GUIDE", "calibration_string" to "calibration_progress", "calibration_progress" to 20)
    assertEquals(60, barProgress())
    idle(1000)
    assertEquals(20, barProgress())

    send("CALIBRATION_GUIDE", "calibration_string" to "calibration_progress", "calibration_progress" to 100)
    // 100 shows the completed title and a full bar without idling.
    assertEquals("Surface set up", title())
    assertEquals(100, barProgress())
  }

  @Test
  fun confirmHandsReadyAndTravelToMrPromptButtonsBroadcast() {
    start("CONFIRM_HANDS_READY")
    click(R.id.primary_button)
    click(R.id.secondary_button)
    send("TRAVEL_TO_MR_PROMPT")
    click(R.id.primary_button)
    click(R.id.secondary_button)
    val prefix = "com.lorletix.vrshell.intent.action.SURFACE_TYPING_"
    // Broadcast order follows the clicks; secondary on the hands-ready prompt sends
    // HAND_PROMPT_CANCEL.
    assertEquals(
        listOf("CONFIRM_HANDS_READY", "HAND_PROMPT_CANCEL", "TRAVEL_TO_MR_ACCEPT", "TRAVEL_TO_MR_CANCEL")
            .map { prefix + it },
        broadcasts())
  }

  @Test
  fun ifsGuideShowsStepFromProgressAndFinishesOutOfRange() {
    // Progress 3 picks a guide step shown without the bar; 4 is out of range and finishes.
    start("IFS_CALIBRATION_GUIDE", "calibration_progress" to 3)
    assertEquals("Hold still", title())
    assertEquals(View.GONE, view<View>(R.id.progress_bar_primary).visibility)
    send("IFS_CALIBRATION_GUIDE", "calibration_progress" to 4)
    assertTrue(activity.isFinishing)
    assertEquals(listOf("com.lorletix.vrshell.intent.action.SURFACE_TYPING_NUX_FINISHED"), broadcasts())
  }

  @Test
  fun finishAndUnknownActionFinishWithBroadcast() {
    for (action in listOf("FINISH", "SOMETHING_ELSE")) {
      // The shadow application is shared by both launches in one test, so earlier broadcasts are
      // cleared first.
      shadowOf(app).clearBroadcastIntents()
      start(action)
      assertTrue(action, activity.isFinishing)
      assertEquals(listOf("com.lorletix.vrshell.intent.action.SURFACE_TYPING_NUX_FINISHED"), broadcasts())
    }
  }
}
