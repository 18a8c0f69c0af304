package com.meta.surfacetypingnux

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The start: runs one activity of the app under Robolectric, its host, from an intent given on the
 * command line, prints the texts that the screen shows, top to bottom, and writes a PNG of the
 * window. Not part of the test run (README):
 *
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dactivity=SurfaceTypingNux
 * -Daction=com.meta.surfacetypingnux.NUX -Dextras=calibration_progress=40 -Dpng=screen.png
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp-mdpi")
class Start {
  @Test
  fun start() {
    val activityClass =
        Class.forName("com.meta.surfacetypingnux." + System.getProperty("activity", "SurfaceTypingNux"))
            .asSubclass(Activity::class.java)
    val intent = Intent(System.getProperty("action", "com.meta.surfacetypingnux.NUX"))
    // Extras as key=value pairs, separated by commas; whole numbers go in as ints
    System.getProperty("extras", "").split(',').filter { it.contains('=') }.forEach {
      val (key, value) = it.split('=', limit = 2)
      value.toIntOrNull()?.let { number -> intent.putExtra(key, number) } ?: intent.putExtra(key, value)
    }
    val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
    shadowOf(Looper.getMainLooper()).idle()

    if (activity.isFinishing) {
      println("The activity finished.")
      return
    }
    val root = activity.window.decorView
    val texts = mutableListOf<Pair<IntArray, String>>()
    collectTexts(root, texts)
    texts.sortedWith(compareBy({ it.first[1] }, { it.first[0] })).forEach { println(it.second) }

    val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
    root.draw(Canvas(bitmap))
    val png = File(System.getProperty("png", "screen.png")).absoluteFile
    png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    println("PNG: $png")
  }

  private fun collectTexts(view: View, texts: MutableList<Pair<IntArray, String>>) {
    if (!view.isShown) return
    if (view is TextView && view.text.isNotEmpty()) {
      val location = IntArray(2)
      view.getLocationInWindow(location)
      texts.add(location to view.text.toString())
    }
    if (view is ViewGroup) {
      for (i in 0 until view.childCount) collectTexts(view.getChildAt(i), texts)
    }
  }
}
