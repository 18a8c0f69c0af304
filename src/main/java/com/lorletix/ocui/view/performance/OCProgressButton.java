package com.lorletix.ocui.view.performance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.meta.surfacetypingnux.R;
import com.lorletix.ocui.view.button.OCButton;
import com.lorletix.ocui.view.button.OCButton$Mode;

/**
 * Button that shows progress through the level of its background drawable.
 *
 */
@SuppressWarnings("NullableProblems")
public class OCProgressButton extends OCButton {
  /**
   * Values below 100 count as in progress; 100 or more counts as complete. Progress also drives
   * the background level, 1 to 100.
   */
  public int mProgress = 0;

  /**
   * Merged into the drawable state only while progress is below 100, so the background can style
   * the unfinished state.
   */
  public static final int[] IN_PROGRESS_STATE = {
    R.attr.button_state_in_progress,
  };

  public OCProgressButton(Context context) {
    super(context, null);
    setProgress(0);
  }

  @SuppressWarnings("unused")
  public OCProgressButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setProgress(0);
  }

  @SuppressWarnings("unused")
  public OCProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setProgress(0);
  }

  @SuppressWarnings("unused")
  public OCProgressButton(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    setProgress(0);
  }

  @Override
  public final int[] onCreateDrawableState(final int extraSpace) {
    int[] drawableState;
    if (mProgress < 100) {
      // Reserve one extra slot for IN_PROGRESS_STATE; without it mergeDrawableStates would run
      // past the end of the array.
      drawableState = super.onCreateDrawableState(extraSpace + 1);
      mergeDrawableStates(drawableState, IN_PROGRESS_STATE);
    } else {
      drawableState = super.onCreateDrawableState(extraSpace);
    }

    return drawableState;
  }

  @Override
  public void setMode(OCButton$Mode newMode) {
    super.setMode(newMode);

    // Every mode change replaces the background with the primary circle, whatever background the
    // superclass set for the new mode.
    setBackground(
        getContext().getDrawable(R.drawable.oc_progress_button_primary_circle));
    // The new background shows the current progress, as setProgress gives it.
    getBackground().setLevel(mProgress * 100);
  }

  public int getProgress() {
    return mProgress;
  }

  public void setProgress(int progress) {
    if (mProgress != progress) {
      // Only update and potentially refresh state if the progress has changed
      int previousProgress = mProgress;
      mProgress = progress;

      Drawable bg = getBackground();
      if (bg != null) {
        // Maps 0..100 onto the Drawable level range 0..10000, e.g. progress 45 gives level 4500.
        bg.setLevel(progress * 100);
      }

      // Only update button state if the transition is in-progress <-> complete (100 or more),
      // if the transition is progress -> progress, we don't need to update button state.
      if ((mProgress >= 100) != (previousProgress >= 100)) {
        // Recomputes state through onCreateDrawableState, which adds or drops IN_PROGRESS_STATE.
        refreshDrawableState();
      }
    }
  }
}
