/*
 * Reads three framework preferences through PreferencesManager, each once on first access, and
 * falls back to a fixed default when the read throws or reports no success. Each getter's result
 * carries a success flag in first and the value in second. The value is used only when that flag
 * is true. PUBLICATION mode lets racing first readers all run the read, but only one result is
 * kept.
 */
package com.lorletix.ocui.configuration

import android.util.Log
import com.lorletix.os.PreferencesManager
import kotlin.LazyThreadSafetyMode

/**
 * Helper class used to read cached config values from the framework. Uses OS SDK APIs.
 * */
internal class OCConfigurationCacheOsSdk {
  /**
   * Falls back to false both when the read throws and when it reports no success.
   */
  val isHulkUiEnabled: Boolean by lazy(LazyThreadSafetyMode.PUBLICATION) {
    val pair = try {
      // The subject is a constant class, so only the Boolean branch can match and the other
      // branches never run.
      when (Boolean::class) {
        Boolean::class -> PreferencesManager().getBoolean("ocui_hulk_ui_enabled")
        Int::class -> PreferencesManager().getInteger("ocui_hulk_ui_enabled")
        else -> throw IllegalArgumentException("Unsupported preference type: ${Boolean::class.java}")
      }
    } catch (t: RuntimeException) {
      Log.e(TAG, "Failed to read ocui_hulk_ui_enabled", t)
      return@lazy false
    } catch (t: NoClassDefFoundError) {
      Log.e(TAG, "Failed to read ocui_hulk_ui_enabled", t)
      return@lazy false
    }
    val success = pair.first as Boolean
    val output = "ocui_hulk_ui_enabled: success ($success), " +
        "value (${(if (success) pair.second.toString() else "unread")})"
    Log.d(TAG, output)
    if (success) {
      pair.second as Boolean
    } else {
      false
    }
  }

  /**
   * Follows the same pattern through the integer getter, and an unsuccessful read yields 0.
   */
  val rldsVersion: Int by lazy(LazyThreadSafetyMode.PUBLICATION) {
    val pair = try {
      when (Int::class) {
        Boolean::class -> PreferencesManager().getBoolean("ocui_rlds_version")
        Int::class -> PreferencesManager().getInteger("ocui_rlds_version")
        else -> throw IllegalArgumentException("Unsupported preference type: ${Int::class.java}")
      }
    } catch (t: RuntimeException) {
      Log.e(TAG, "Failed to read ocui_rlds_version", t)
      return@lazy 0
    } catch (t: NoClassDefFoundError) {
      Log.e(TAG, "Failed to read ocui_rlds_version", t)
      return@lazy 0
    }
    val success = pair.first as Boolean
    val output = "ocui_rlds_version: success ($success), " +
        "value (${(if (success) pair.second.toString() else "unread")})"
    Log.d(TAG, output)
    if (success) {
      pair.second as Int
    } else {
      0
    }
  }

  /**
   * Unlike the other two, this defaults to true, so a failed read leaves gaze controls on.
   */
  private val isGazeControlsEnabled: Boolean by lazy(LazyThreadSafetyMode.PUBLICATION) {
    val pair = try {
      when (Boolean::class) {
        Boolean::class -> PreferencesManager().getBoolean("ocui_gaze_controls_enabled")
        Int::class -> PreferencesManager().getInteger("ocui_gaze_controls_enabled")
        else -> throw IllegalArgumentException("Unsupported preference type: ${Boolean::class.java}")
      }
    } catch (t: RuntimeException) {
      Log.e(TAG, "Failed to read ocui_gaze_controls_enabled", t)
      return@lazy true
    } catch (t: NoClassDefFoundError) {
      Log.e(TAG, "Failed to read ocui_gaze_controls_enabled", t)
      return@lazy true
    }
    val success = pair.first as Boolean
    val output = "ocui_gaze_controls_enabled: success ($success), " +
        "value (${(if (success) pair.second.toString() else "unread")})"
    Log.d(TAG, output)
    if (success) {
      pair.second as Boolean
    } else {
      true
    }
  }

  /**
   * The error and debug logs of all three reads share this tag.
   */
  companion object {
    private const val TAG = "OCConfiguration"
  }
}
