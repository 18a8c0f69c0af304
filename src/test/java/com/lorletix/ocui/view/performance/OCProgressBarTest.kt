/*
 * Tests the progress bar view under Robolectric with native graphics by reaching into its inner
 * ProgressBar and the layers of that bar's LayerDrawable. The helpers work as a chain: layer picks
 * a layer by id, drawn paints a drawable into a 200 x 12 bitmap, and paintedRuns counts the
 * painted stretches on its middle row, so tests check shapes and segment counts rather than exact
 * colours. Some tests switch the RLDS version by writing the "ocui_rlds_version" preference and
 * then replacing OCConfiguration.cache, and the bar only picks this up when it next rebuilds its
 * drawables. tearDown puts the static configuration and theme state back so no test sees
 * another's.
 */
package com.lorletix.ocui.view.performance

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import com.lorletix.ocui.configuration.OCConfiguration
import com.lorletix.ocui.configuration.OCConfigurationCacheOsSdk
import com.lorletix.ocui.theme.OCTheme
import com.lorletix.ocui.view.drawable.OCAnimatedGradientDrawable
import com.lorletix.ocui.view.drawable.OCAnimatedStepProgressDrawable
import com.lorletix.ocui.view.drawable.OCClipProgressDrawable
import com.lorletix.ocui.view.drawable.OCStepProgressDrawable
import com.meta.surfacetypingnux.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OCProgressBarTest {
  /**
   * Field initialisers run top to bottom, so the theme is applied to the activity before the bar
   * below is built from it.
   */
  private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
      .also { OCTheme.applyTheme(it) }
  private val bar = OCProgressBar(activity)
  /**
   * The platform ProgressBar inside the bar's layout; tests read its progress, layout height and
   * drawables.
   */
  private val inner = bar.findViewById<ProgressBar>(R.id.ocui_progress_bar)

  @After
  fun tearDown() {
    // OCConfiguration and OCTheme keep static state that outlives this test instance; a cache
    // rebuilt after a preference change, or the theme's templates and cached resources, would
    // otherwise carry into the next test.
    OCConfiguration.cache = OCConfigurationCacheOsSdk()
    OCTheme.templates.clear()
    OCTheme.cachedResources = null
  }

  /**
   * A missing layer id gives null, which fails at the non-null Drawable return type here rather
   * than later in the test.
   */
  private fun layer(id: Int): Drawable =
      (inner.progressDrawable as LayerDrawable).findDrawableByLayerId(id)

  /** The gradient of the fill layer; without RLDS 1.1 it is paired with a solid colour. */
  private fun gradient(): OCAnimatedGradientDrawable =
      when (val fill = (layer(android.R.id.progress) as OCClipProgressDrawable).drawable) {
        is TransitionDrawable -> fill.getDrawable(0) as OCAnimatedGradientDrawable
        else -> fill as OCAnimatedGradientDrawable
      }

  /**
   * Advances the paused main looper clock, running the tasks and animation frames due within that
   * span.
   */
  private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

  /** Draws [drawable] into a 200 x 12 bitmap. */
  private fun drawn(drawable: Drawable): Bitmap {
    // ARGB_8888 keeps alpha, which paintedRuns needs to tell painted pixels from untouched
    // transparent ones.
    val bitmap = Bitmap.createBitmap(200, 12, Bitmap.Config.ARGB_8888)
    drawable.setBounds(0, 0, 200, 12)
    drawable.draw(Canvas(bitmap))
    return bitmap
  }

  /** The lengths of the painted runs on the middle row of [drawable] drawn. */
  private fun paintedRuns(drawable: Drawable): List<Int> {
    val bitmap = drawn(drawable)
    val runs = mutableListOf<Int>()
    var run = 0
    // x runs to 200 inclusive: that column is past the bitmap and closes a run still open at the
    // right edge; if pixels 150 to 199 are painted, the run of 50 is added only at x == 200.
    for (x in 0..200) {
      // Row 6 is the middle of the 12-pixel height; any nonzero alpha counts, so anti-aliased
      // edges join their run.
      if (x < 200 && Color.alpha(bitmap.getPixel(x, 6)) > 0) {
        run++
      } else if (run > 0) {
        runs += run
        run = 0
      }
    }
    return runs
  }

  @Test
  fun steppedType_progressFromStepsPercentageAndTrackHeight() {
    // Expected heights are dp values rounded to pixels: 8 dp before steps are set, 12 dp after.
    val density = activity.resources.displayMetrics.density
    assertEquals(Math.round(8 * density), inner.layoutParams.height)
    // Completed steps are refused while no step count has been set.
    assertThrows(IllegalStateException::class.java) { bar.setCompletedSteps(1) }

    bar.setNumOfSteps(3)
    bar.setCompletedSteps(1)
    assertEquals(Math.round(12 * density), inner.layoutParams.height)
    // One of 3 steps is 33.3%, shown as 34, so the step percentage is rounded up, and the text
    // shows that value too.
    assertEquals(34, inner.progress)
    assertEquals("34%", bar.findViewById<TextView>(R.id.percentage_text).text.toString())
  }

  @Test
  fun steppedType_drawsCompletedStepsOverFullTrack_inRlds10And11() {
    bar.setNumOfSteps(5)
    bar.setCompletedSteps(1)
    val fill = layer(android.R.id.progress)
    assertTrue(fill is OCStepProgressDrawable)
    assertTrue(layer(android.R.id.background) is OCStepProgressDrawable)
    // The background draws all 5 steps as separate segments, one run each.
    assertEquals(5, paintedRuns(layer(android.R.id.background)).size)
    assertEquals(1, paintedRuns(fill).size)
    fill.level = 1
    assertEquals(1, paintedRuns(fill).size)
    // The level runs 0 to 10000; 6000 is 60% of 5 steps, so 3 segments paint.
    fill.level = 6000
    assertEquals(3, paintedRuns(fill).size)

    // The version change needs both the preference and a fresh configuration cache, and shows only
    // after setNumOfSteps rebuilds the layers; the one completed step is kept.
    horizonos.os.preferences.PreferencesManager().setString("ocui_rlds_version", "1")
    OCConfiguration.cache = OCConfigurationCacheOsSdk()
    bar.setNumOfSteps(5)
    assertTrue(layer(android.R.id.progress) is OCAnimatedStepProgressDrawable)
    assertEquals(1, paintedRuns(layer(android.R.id.progress)).size)
  }

  @Test
  fun linearAndHangingTypes_clipTheFillByTheirCurves() {
    bar.setProgress(50)
    val linear = layer(android.R.id.progress)
    bar.setProgressAndFillType(1, 0)
    val hanging = layer(android.R.id.progress)
    assertTrue(linear is OCClipProgressDrawable && hanging is OCClipProgressDrawable)
    // Half the level: the linear clip shows half the width, the hanging one about 0.89 of it.
    assertEquals(listOf(100), paintedRuns(linear))
    // A range because the curve's anti-aliased edge moves by a few pixels; 0.89 of 200 is about
    // 178.
    assertTrue(paintedRuns(hanging).single() in 170..185)
  }

  @Test
  fun gradientFillsAndIndefiniteType_useTheAnimatedGradient() {
    // gradient() is read after the type change because it takes the fill from the current layer.
    bar.setProgressAndFillType(0, 1)
    val gradient = gradient()
    bar.setProgress(99)
    // Completion is reached only at 100, not at 99.
    assertFalse(gradient.isCompleted)
    bar.setProgress(100)
    assertTrue(gradient.isCompleted)

    bar.setProgressAndFillType(4, 1)
    assertTrue(inner.isIndeterminate)
    assertTrue(inner.indeterminateDrawable is OCAnimatedGradientDrawable)
  }

  @Test
  fun gradient_lightensWhileCompleteOnly() {
    horizonos.os.preferences.PreferencesManager().setString("ocui_rlds_version", "1")
    OCConfiguration.cache = OCConfigurationCacheOsSdk()
    bar.setProgressAndFillType(0, 1)
    val gradient = gradient()
    // Pixel (10, 6) is sampled before completion; the lightening needs the 500 ms of frames to
    // show, while dropping back to 50 gives the plain colour at once.
    val plain = drawn(gradient).getPixel(10, 6)
    bar.setProgress(100)
    idle(500)
    assertNotEquals(plain, drawn(gradient).getPixel(10, 6))
    bar.setProgress(50)
    assertEquals(plain, drawn(gradient).getPixel(10, 6))
  }

  @Test
  fun gradientAnimation_runsAgainAfterReattach() {
    bar.setProgressAndFillType(0, 1)
    // Attaching, detaching and attaching again checks that the gradient animation restarts on the
    // second attach.
    activity.setContentView(bar)
    (bar.parent as ViewGroup).removeView(bar)
    activity.setContentView(bar)
    val shown = gradient()
    val before = shown.progress
    idle(500)
    // The gradient's own progress moves only while its animation runs.
    assertNotEquals(before, shown.progress)
  }
}
