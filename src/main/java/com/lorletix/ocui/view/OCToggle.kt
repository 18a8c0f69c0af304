package com.lorletix.ocui.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.Switch

import com.meta.surfacetypingnux.R
import com.lorletix.common.ocui.`R$styleable` as styleable
import com.lorletix.ocui.audio.OCSound
import com.lorletix.ocui.audio.OCAudioProviderKt.playSpatialAudio
import com.lorletix.ocui.view.theme.OCConstants

import horizonos.os.Build
import horizonos.view.ViewExt

import java.lang.reflect.Field

/**
 * A functional on/off switch. The selected state is expressed by a knob (the thumb) that
 * is slid to either side.
 *
 * Use `OCToggle` to allow users to change a setting between two states. You should label
 * each possible state using a separate TextView.
 */
@SuppressLint("UseCompatLoadingForDrawables")
class OCToggle : Switch {
  @JvmField var mIsReadOnly = false

  @JvmField var switchWidth: Field? = null
  /**
   * Fixed at construction; later style changes do not affect the forced width.
   */
  @JvmField val mWidth: Int

  /**
   * @param context Context
   * @param attrs AttributeSet
   */
  constructor(
      context: Context,
      attrs: AttributeSet?
  ) : super(context, attrs, R.attr.ocToggleStyle) {
    isClickable = true
    showText = false
    setBackgroundResource(R.drawable.octoggle_background)
    setTrackResource(R.drawable.octoggle_track)
    // styleable indices: 2 read only, 4 thumb drawable, 5 width
    val styledAttributes =
        context.obtainStyledAttributes(
            attrs,
            styleable.OCToggle,
            R.attr.ocToggleStyle,
            0
        )
    try {
      mWidth =
          styledAttributes.getDimensionPixelSize(
              5,
              0
          )
      thumbDrawable =
          styledAttributes.getDrawable(
              4,
          )
      mIsReadOnly =
          styledAttributes.getBoolean(
              2,
              false
          )

      // This overrides the earlier isClickable = true, so touches on a read-only toggle do not
      // flip it.
      isClickable = !mIsReadOnly
      // ViewExt is skipped when the HorizonOS SDK is missing or older than version 10000
      val supportsViewExt =
          try {
            Build.HorizonOsSdk.getVersion() >= 10_000
          } catch (e: NoClassDefFoundError) {
            false
          }
      if (supportsViewExt) {
        ViewExt.setImportantForInteraction(
            this,
            if (mIsReadOnly) 2
            else 1
        )
      }
    } finally {
      // Runs even when reading an attribute throws, so the TypedArray is always recycled.
      styledAttributes.recycle()
    }
    try {
      // The framework field is private; if it is missing, switchWidth stays null and onMeasure
      // keeps the Switch's own width.
      switchWidth = Switch::class.java.getDeclaredField("mSwitchWidth")
      switchWidth?.isAccessible = true
    } catch (e: NoSuchFieldException) {
      Log.e(TAG, "OCToggle: Failed to get field Switch.mSwitchWidth", e)
    }
  }

  /**
   * override to add Audio play
   */
  public override fun performClick(): Boolean {
    // The sound plays before the state changes, and on every call, including programmatic ones on
    // a read-only toggle.
    playSpatialAudio(context, OCSound.CLICK_BINARY.soundName)
    return super.performClick()
  }

  /** override to add Audio play */
  override fun onHoverChanged(hovered: Boolean) {
    if (hovered) {
      playSpatialAudio(context, "hover1")
    }
    super.onHoverChanged(hovered)
  }

  override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
    info.isClickable = true
    super.onInitializeAccessibilityNodeInfo(info)
  }

  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)
    alpha = OCConstants.getOpacity(resources, enabled)
  }

  override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    if (switchWidth != null) {
      try {
        // Overwrites the width Switch just computed. mWidth is 0 when the width attribute is
        // absent, which gives a zero measured width.
        switchWidth?.setInt(this, mWidth)
        setMeasuredDimension(mWidth, measuredHeight)
      } catch (e: IllegalAccessException) {
        Log.e(TAG, "onMeasure: Failed to set mSwitchWidth", e)
      }
    }
  }

  /**
   * Sets whether the toggle is read-only.
   *
   * @param readOnly boolean
   */
  fun setReadOnly(readOnly: Boolean) {
    // Returns early when the state is unchanged, so ViewExt is only called on a real change.
    if (mIsReadOnly != readOnly) {
      mIsReadOnly = readOnly
      isClickable = !mIsReadOnly
      // ViewExt is skipped when the HorizonOS SDK is missing or older than version 10000
      val supportsViewExt =
          try {
            Build.HorizonOsSdk.getVersion() >= 10_000
          } catch (e: NoClassDefFoundError) {
            false
          }
      if (supportsViewExt) {
        ViewExt.setImportantForInteraction(
            this,
            if (mIsReadOnly) 2
            else 1
        )
      }
    }
  }

  companion object {
    private val TAG: String = OCToggle::class.java.simpleName
  }
}
