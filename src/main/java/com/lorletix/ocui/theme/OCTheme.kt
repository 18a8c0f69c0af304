/*
 * Applies a DayNight theme to a context by building a template Resources.Theme once per Resources
 * instance and copying it into the context's theme. The template lives in a shared map guarded by
 * templateLock. That map is cleared whenever the context's Resources object differs from the
 * cached one. Overlays are layered in a fixed order, two depending on OCConfiguration flags.
 */
package com.lorletix.ocui.theme

import android.content.Context
import android.content.res.Resources

import androidx.tracing.Trace

import com.meta.surfacetypingnux.R
import com.lorletix.ocui.configuration.OCConfiguration

abstract class OCTheme private constructor() {

  companion object {

    @JvmField val templateLock = Object()

    /**
     * Applies the DayNight theme to the given context.
     *
     * @param context the target context
     */
    @JvmStatic
    fun applyTheme(context: Context) {
      Trace.beginSection("OCTheme.applyTheme")
      try {
        context.setTheme(R.style.NoAnimAndTitleBar_Qds)

        val theme = context.theme
        val resources = context.resources
        val templateTheme =
            synchronized(templateLock) {
              if (cachedResources !== resources) {
                // The resources changed so our old themes are bogus. Drop any cached themes.
                templates.clear()
                cachedResources = resources
              }
              // Overlays use force=true, so later styles override earlier attributes; flags are
              // read only when building, so a cached template ignores later flag changes.
              templates.getOrPut(ThemeVariant.DayNight) {
                val templateTheme = resources.newTheme()

                templateTheme.applyStyle(R.style.NoAnimAndTitleBar_Qds, true)
                templateTheme.applyStyle(R.style.ThemeOverlay_Rlds_Premium_DayNight, true)
                if (!OCConfiguration.isRlds1_1Enabled()) {
                  templateTheme.applyStyle(R.style.ThemeOverlay_Rlds_1_0_DayNight, true)
                }
                if (OCConfiguration.cache.isHulkUiEnabled) {
                  templateTheme.applyStyle(R.style.ThemeOverlay_Hulk_DayNight, true)
                }

                templateTheme
              }
            }
        // Copies the template's styles into the context theme, so contexts sharing Resources reuse
        // one build.
        theme.setTo(templateTheme)
      } finally {
        Trace.endSection()
      }
    }

    /**
     * Read and written here only inside templateLock, together with templates.
     */
    @JvmField var cachedResources: Resources? = null
    @JvmField val templates = mutableMapOf<ThemeVariant, Resources.Theme>()
  }
}
