package com.lorletix.ocui.configuration

import android.util.Log
import android.util.Pair
import com.lorletix.os.PreferencesManager

private const val TAG = "OCConfiguration"

/**
 * Caches of [OCConfiguration] values, each read from the preferences once on first access.
 */
internal class OCConfigurationCache {

  /**
   * PUBLICATION mode: concurrent first accesses may each read the preference, but one result is
   * kept for all.
   */
  val isHulkUiEnabled: Boolean by preferenceValue("ocui_hulk_ui_enabled", false)

  val isRdkReadEnabled: Boolean by preferenceValue("ocui_enable_rdk", true)

  val rldsVersion: Int by preferenceValue("ocui_rlds_version", 0)
}

/**
 * Lazily reads [key] from [PreferencesManager], falling back to [defaultValue] when the read fails
 * or the preference has not been set.
 */
private inline fun <reified T : Any> preferenceValue(key: String, defaultValue: T): Lazy<T> =
    lazy(LazyThreadSafetyMode.PUBLICATION) {
      val pair: Pair<*, *> =
          try {
            // An unsupported T throws IllegalArgumentException, which is a RuntimeException, so it
            // also ends in defaultValue.
            when (T::class) {
              Boolean::class -> PreferencesManager().getBoolean(key)
              Int::class -> PreferencesManager().getInteger(key)
              else -> throw IllegalArgumentException("Unsupported preference type ${T::class}")
            }
          } catch (e: RuntimeException) {
            Log.e(TAG, "Failed to read $key", e)
            return@lazy defaultValue
          } catch (e: NoClassDefFoundError) {
            // NoClassDefFoundError is an Error, not a RuntimeException, so it needs its own catch
            // to fall back to defaultValue.
            Log.e(TAG, "Failed to read $key", e)
            return@lazy defaultValue
          }
      // The first element tells whether the preference holds a value
      val isRead = pair.first as Boolean
      Log.d(TAG, "$key: ${if (isRead) pair.second.toString() else "unread"}")
      if (isRead) pair.second as T else defaultValue
    }
