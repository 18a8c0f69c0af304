/*
 * Checks playSpatialAudio through the lines logged under the SpatialMediaManager tag: hover1 is
 * logged as an effect, other ids as spatial audio, and a context without the spatial media manager
 * service logs nothing.
 */
package com.lorletix.ocui.audio

import android.content.ContextWrapper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class OCAudioProviderTest {
  @Test
  fun hoverIsAnEffectOtherIdsAreSpatialAndNoServiceIsSilent() {
    val context = RuntimeEnvironment.getApplication()
    OCAudioProviderKt.playSpatialAudio(context, "hover1")
    OCAudioProviderKt.playSpatialAudio(context, "click_binary")
    // The wrapper hides only the spatial_media_manager service, and every other service resolves
    // as usual.
    val noAudio = object : ContextWrapper(context) {
      override fun getSystemService(name: String): Any? =
          if (name == "spatial_media_manager") null else super.getSystemService(name)
    }
    OCAudioProviderKt.playSpatialAudio(noAudio, "click_binary")
    val logs = ShadowLog.getLogsForTag("SpatialMediaManager").map { it.msg }
    // Three calls give two lines, since the call without the service added none.
    assertEquals(2, logs.size)
    assertEquals("playEffect hover1", logs[0])
    // Only the start is compared, as more text follows the id on this line.
    assertTrue(logs[1].startsWith("playSpatialAudio click_binary "))
  }
}
