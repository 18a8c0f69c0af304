/*
 * Tests that a new OCConfigurationCacheOsSdk reads rldsVersion and isHulkUiEnabled from the stored
 * preferences, and that isRlds1_1Enabled follows the cached version. readWith writes the
 * preferences first and only then builds the cache, assigning it to OCConfiguration.cache so the
 * static check sees the same values. restoreCache puts a fresh cache back after each test, since
 * the field is static.
 */
package com.lorletix.ocui.configuration

import horizonos.os.preferences.PreferencesManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** OCConfiguration reads ocui_rlds_version / ocui_hulk_ui_enabled, with defaults. */
@RunWith(RobolectricTestRunner::class)
class OCConfigurationTest {
  private fun readWith(vararg prefs: Pair<String, String>): OCConfigurationCacheOsSdk {
    prefs.forEach { (key, value) -> PreferencesManager().setString(key, value) }
    // Built after every preference is written, so the new cache sees them all.
    OCConfiguration.cache = OCConfigurationCacheOsSdk()
    return OCConfiguration.cache
  }

  @After
  fun restoreCache() {
    OCConfiguration.cache = OCConfigurationCacheOsSdk()
  }

  @Test
  fun unsetOrUnreadable_givesDefaults() {
    val cache = readWith()
    assertEquals(0, cache.rldsVersion)
    // Version 0 is not positive, so RLDS 1.1 stays off.
    assertFalse(OCConfiguration.isRlds1_1Enabled())
    assertFalse(cache.isHulkUiEnabled)
    // An integer preference that holds no integer reads as unset
    assertEquals(0, readWith("ocui_rlds_version" to "abc").rldsVersion)
    assertFalse(OCConfiguration.isRlds1_1Enabled())
  }

  @Test
  fun storedValues_areRead() {
    val cache = readWith("ocui_rlds_version" to "2", "ocui_hulk_ui_enabled" to "true")
    assertEquals(2, cache.rldsVersion)
    assertTrue(OCConfiguration.isRlds1_1Enabled())
    assertTrue(cache.isHulkUiEnabled)
    // Only a positive version turns RLDS 1.1 on
    readWith("ocui_rlds_version" to "-1")
    assertFalse(OCConfiguration.isRlds1_1Enabled())
  }
}
