package com.lorletix.ocui.view.performance;

import com.meta.surfacetypingnux.R;

/**
 * The available sizes for spinner.
 */
public enum OCSpinner$Size {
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

  private OCSpinner$Size(int val, int diameterRes, int barWidthRes) {
    this.mValue = val;
    this.diameterRes = diameterRes;
    this.barWidthRes = barWidthRes;
  }
}
