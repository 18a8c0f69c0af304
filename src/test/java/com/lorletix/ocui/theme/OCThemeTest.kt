/*
 * Tests that OCTheme.applyTheme stores one template per ThemeVariant and reuses it while the
 * Resources stay the same, and that the overlays it applies follow OCConfiguration's RLDS version
 * and hulk UI flag. templates, cachedResources and the configuration cache are all static, so
 * reset runs before and after each test to keep one test's template out of the next. fillStop1
 * also calls reset after writing preferences, so that a fresh cache and a fresh template pick them
 * up.
 */
package com.lorletix.ocui.theme

import android.content.Context
import android.content.res.Configuration
import android.util.TypedValue
import android.view.ContextThemeWrapper
import com.lorletix.ocui.configuration.OCConfiguration
import com.lorletix.ocui.configuration.OCConfigurationCacheOsSdk
import com.meta.surfacetypingnux.R
import horizonos.os.preferences.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** OCTheme.applyTheme caches one template per Resources and follows OCConfiguration. */
@RunWith(RobolectricTestRunner::class)
class OCThemeTest {
  private val app: Context = RuntimeEnvironment.getApplication()

  @Before
  @After
  fun reset() {
    OCTheme.templates.clear()
    OCTheme.cachedResources = null
    OCConfiguration.cache = OCConfigurationCacheOsSdk()
  }

  /**
   * Each call makes a new themed context, so any reuse can only come from the static template map.
   */
  private fun themed(base: Context = app) =
      ContextThemeWrapper(base, 0).also { OCTheme.applyTheme(it) }

  private fun resolve(context: Context, attr: Int) =
      TypedValue().also { context.theme.resolveAttribute(attr, it, true) }

  @Test
  fun template_reusedPerResources_rebuiltForNewResources() {
    val first = themed()
    // getValue fails the test if applyTheme stored no DayNight template.
    val template = OCTheme.templates.getValue(ThemeVariant.DayNight)
    themed()
    assertSame(template, OCTheme.templates[ThemeVariant.DayNight])
    assertEquals(R.style.OCProgressBar, resolve(first, R.attr.ocProgressBarStyle).resourceId)

    // Doubling the density gives a configuration context with its own Resources, which must make
    // applyTheme build a new template.
    val config = Configuration(app.resources.configuration).apply { densityDpi *= 2 }
    val other = app.createConfigurationContext(config)
    // Guards the premise: were the Resources shared, the rebuild check below would prove nothing.
    assertNotSame(app.resources, other.resources)
    themed(other)
    assertNotSame(template, OCTheme.templates[ThemeVariant.DayNight])
    assertSame(other.resources, OCTheme.cachedResources)
  }

  private fun fillStop1(vararg prefs: Pair<String, String>): Int {
    prefs.forEach { (key, value) -> PreferencesManager().setString(key, value) }
    reset()
    // For a colour attribute, data is the resolved ARGB int, compared directly with the expected
    // colours.
    return resolve(themed(), R.attr.ocProgressBarFillStop1).data
  }

  @Test
  fun overlays_followConfiguration() {
    // With no preferences written, the default overlay gives oc_blue.
    assertEquals(app.getColor(R.color.oc_blue), fillStop1())
    assertEquals(0xFF0064E0.toInt(), fillStop1("ocui_rlds_version" to "1"))
    // Hulk goes over the 1.0 overlay
    assertEquals(
        0xFF1E8E3E.toInt(), fillStop1("ocui_rlds_version" to "0", "ocui_hulk_ui_enabled" to "true"))
  }
}
