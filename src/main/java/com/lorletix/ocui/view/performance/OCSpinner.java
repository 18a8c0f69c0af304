package com.lorletix.ocui.view.performance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.meta.surfacetypingnux.R;
import com.lorletix.common.ocui.R$styleable;
import com.lorletix.ocui.configuration.OCConfiguration;

/**
 * Provides an indeterminate and determinate spinner
 */
public final class OCSpinner extends FrameLayout {
  /**
   * Only one of mProgressBar and mOCSpinnerView is created, chosen by the RLDS 1.1 flag in init.
   */
  public ProgressBar mProgressBar;
  public OCSpinnerViewInternal mOCSpinnerView;
  /**
   * Last progress passed to setProgress, kept so setIndeterminate can reapply it.
   */
  public int mProgress;

  private void init(AttributeSet attrs,
                    int defStyleAttr, int defStyleRes) {
    // Load attributes
    final Context context = getContext();
    // Indices read below follow the attribute order of R$styleable.OCSpinner.
    final TypedArray attr = context.obtainStyledAttributes(
        attrs, R$styleable.OCSpinner, defStyleAttr, defStyleRes);

    boolean indeterminate;
    final int progress;
    // Default size if unspecified
    OCSpinner.Size size = null;
    try {
      // Index 0: indeterminate
      indeterminate = attr.getBoolean(0, true);
      // Index 3: progress
      progress = attr.getInteger(3, 0);
      // Index 2: background color (read but not applied)
      attr.getInt(2, 0);

      // Index 4: size
      if (attr.hasValue(4)) {
          // Matched against each Size's mValue (24, 36, 48); any other number leaves size null so
          // the default below applies.
          final int val = attr.getInt(4, 48);
          for (OCSpinner.Size curSize : OCSpinner.Size.values()) {
              if (val == curSize.mValue) {
                  size = curSize;
                  break;
              }
          }
      }
    } finally {
      // Attributes no longer needed, recycle
      attr.recycle();
    }

    TypedValue typedValue = new TypedValue();
    context.getTheme().resolveAttribute(R.attr.ocBackgroundFillPrimary, typedValue, true);
    int progressBackgroundColor = typedValue.data;

    // Setters branch on this same flag and use the view built here for it.
    if (OCConfiguration.isRlds1_1Enabled()) {
        // Default to small if unspecified
        if (size == null) {
            size = OCSpinner.Size.SMALL;
        }

        mOCSpinnerView = new OCSpinnerViewInternal(context, attrs, size);
        addView(mOCSpinnerView);

        mOCSpinnerView.setIndeterminate(indeterminate);
        mOCSpinnerView.setProgress(progress);

        // Determinate spinners get the theme fill color in all four slots; indeterminate ones keep
        // the view's own colors.
        if (!indeterminate) {
            mOCSpinnerView.mColors = new int[] {
                progressBackgroundColor,
                progressBackgroundColor,
                progressBackgroundColor,
                progressBackgroundColor };
            // Drop cached gradients so they are rebuilt with the new colors.
            mOCSpinnerView.mCachedRldsGradient = null;
            mOCSpinnerView.mCachedColors = null;
            mOCSpinnerView.mCachedLightenedGradient = null;
            mOCSpinnerView.invalidate();
        }
    } else {
        // For non-RLDS1.1, default to large if unspecified
        if (size == null) {
            size = OCSpinner.Size.LARGE;
        }

        int layoutId = R.layout.ocspinner_circle;
        // Attaches the layout to this view; the layout must contain @id/ocspinner.
        inflate(context, layoutId, this);
        mProgressBar = (ProgressBar) findViewById(R.id.ocspinner);
        if (mProgressBar == null) {
            throw new AssertionError("View @id/ocspinner should be present");
        }

        // setIndeterminate reapplies mProgress, still 0 at this point; the next call then applies
        // the attribute's progress.
        setSize(size);
        setIndeterminate(indeterminate);
        setProgress(progress);
        setColor(progressBackgroundColor);
    }
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    int width = getMeasuredWidth();
    int height = getMeasuredHeight();

    // We want to maintain a square aspect ratio.
    float aspectRatio = (float) width / height;
    // target is height / width - 1, e.g. 100x120 gives 0.2 and 120x100 gives about -0.17. Height 0
    // gives -1, so width collapses to 0 too.
    float target = 1 / aspectRatio - 1;
    // Within 1% of square the first measurement is kept.
    if (Math.abs(target) <= 0.01f) {
      // Already within the margin of error for square so don't modify
      // measured size.
      return;
    }

    if (target > 0) {
      // height is longer, so make it a square with side of length width
      height = (int) (width / 1f);
    } else {
      // width is longer, so make it a square with side of length height
      width = (int) (height * 1f);
    }

    // Measure again with EXACTLY specs so children are laid out at the square size.
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
  }

  @Override
  public void setVisibility(int visibility) {
    super.setVisibility(visibility);
    // The inflated ProgressBar is not touched and follows this layout's visibility.
    if (OCConfiguration.isRlds1_1Enabled()) {
        // New spinner view is both indeterminate and determinate.
        if (mOCSpinnerView != null) {
            mOCSpinnerView.setVisibility(visibility);
        }
    }
  }

  /**
   * Sets the spinner's color.
   * @param color A color int in format ARGB.
   */
  public void setColor(int color) {
    if (OCConfiguration.isRlds1_1Enabled()) {
        // Sets indeterminate and determinate colors.
        mOCSpinnerView.mColors = new int[] { color, color, color, color };
        // Drop cached gradients so they are rebuilt with the new colors.
        mOCSpinnerView.mCachedRldsGradient = null;
        mOCSpinnerView.mCachedColors = null;
        mOCSpinnerView.mCachedLightenedGradient = null;
        mOCSpinnerView.invalidate();
    } else if (mProgressBar != null) {
        // Both tints are set so the color shows in either mode.
        mProgressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        mProgressBar.setProgressTintList(ColorStateList.valueOf(color));
    }
  }

  /**
   * Set whether the spinner is indeterminate.
   * @param indeterminate If true, show an indeterminate spinner.
   *     False means determinate.
   */
  public void setIndeterminate(boolean indeterminate) {
    if (OCConfiguration.isRlds1_1Enabled()) {
        // Changes between determinate and indeterminate spinner.
        mOCSpinnerView.setIndeterminate(indeterminate);
    } else {
        // The background is only shown for the determinate state.
        Drawable drawable = indeterminate
                ? null
                : getContext().getDrawable(R.drawable.ocspinner_background);
        mProgressBar.setBackground(drawable);
        mProgressBar.setIndeterminate(indeterminate);

        // Need to reapply the progress to ensure it's represented in the view.
        mProgressBar.setProgress(mProgress);
    }
  }

  /**
   * Set whether the spinner should be shown in its inverse color variant.
   * Only applies to RLDS 1.1 spinners.
   * @param inverse If true, show the inverse variant.
   */
  public void setInverse(boolean inverse) {
    if (OCConfiguration.isRlds1_1Enabled()) {
        // Has no effect when the RLDS 1.1 flag is off.
        mOCSpinnerView.mInverse = inverse;
        mOCSpinnerView.invalidate();
    }
  }

  /**
   * Set the progress used by determinate spinners.
   * See {@link
   * com.lorletix.ocui.view.performance.OCSpinnerViewInternal#setProgress} for RLDS 1.1 renders.
   * @param progress The progress for determinate spinners.
   *     Indeterminate spinners ignore this setting.
   */
  public void setProgress(int progress) {
    mProgress = progress;
    if (OCConfiguration.isRlds1_1Enabled()) {
        mOCSpinnerView.setProgress(progress);
    } else {
        mProgressBar.setProgress(progress);
    }
  }

  /**
   * Sets the size of the spinner.
   * @param size Either small, medium, or large.
   */
  public void setSize(OCSpinner.Size size) {
    if (OCConfiguration.isRlds1_1Enabled()) {

        mOCSpinnerView.setSize(size);

    } else if (mProgressBar != null) {
        Drawable drawable;
        // A null size throws from the switch; a new Size constant needs its own case or it reaches
        // the default.
        switch (size) {
          case SMALL:
            drawable =
                getContext().getDrawable(R.drawable.ocspinner_indeterminate_circle_small);
            break;

          case MEDIUM:
            drawable =
                getContext().getDrawable(R.drawable.ocspinner_indeterminate_circle_medium);
            break;

          case LARGE:
            drawable =
                getContext().getDrawable(R.drawable.ocspinner_indeterminate_circle_large);
            break;

          default:
            throw new IllegalStateException(
                "Unexpected spinner size value: " + size);
        }
        mProgressBar.setIndeterminateDrawable(drawable);
    }
  }

  public OCSpinner(Context context) {
    super(context);
    // With null attrs the defaults apply: indeterminate, progress 0, and the default size for the
    // active flag.
    init(null, 0, 0);
  }

  public OCSpinner(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(attrs, 0, 0);
  }

  public OCSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr, 0);
  }

  public OCSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    init(attrs, defStyleAttr, defStyleRes);
  }

  /**
   * The available sizes for spinner.
   */
  public enum Size {
    /**
     * mValue is the number a size attribute must equal. SMALL and MEDIUM use the xsmall and small
     * ring attributes.
     */
    SMALL(
      24,
      R.attr.ocprogress_ring__diameter_xsmall,
      R.attr.ocprogress_ring__stroke_width_xsmall),
    MEDIUM(
      36,
      R.attr.ocprogress_ring__diameter_small,
      R.attr.ocprogress_ring__stroke_width_small),
    LARGE(
      48,
      R.attr.ocprogress_ring__diameter_large,
      R.attr.ocprogress_ring__stroke_width_large);

    /**
     * Values should stay distinct, since init takes the first constant that matches.
     */
    public final int mValue;
    public final int diameterRes;
    public final int barWidthRes;

    private Size(int val, int diameterRes, int barWidthRes) {
      this.mValue = val;
      this.diameterRes = diameterRes;
      this.barWidthRes = barWidthRes;
    }
  }
}
