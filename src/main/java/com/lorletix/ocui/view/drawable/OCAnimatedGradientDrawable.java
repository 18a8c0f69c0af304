package com.lorletix.ocui.view.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.lorletix.common.ocui.R$styleable;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A simple subclass of {@link ProgressGradientDrawable} that decouples the rounded Rect that's
 * rendered from the drawable bounds: the Rect is shifted horizontally by the gradient position
 * times the bounds width.
 */
public class OCAnimatedGradientDrawable extends ProgressGradientDrawable {

  /** Temporary rect for performing the draw operation. */
  public RectF mTempDrawBounds = new RectF();

  public int mCornerRadius;

  public OCAnimatedGradientDrawable(
      Context context, int solidColor, int startColor, int centerColor, int endColor, int cornerRadius) {
    // The start color is repeated at the end so both ends of the gradient share a color. For
    // example, red, white, blue becomes red, white, blue, red.
    super(context, solidColor,
        new int[]{
            startColor,
            centerColor,
            endColor,
            startColor,
        });
    mCornerRadius = cornerRadius;
  }

  @Override
  public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme)
      throws IOException, XmlPullParserException {
    super.inflate(r, parser, attrs, theme);
    // Without a theme the attributes are read unthemed, so theme references in the XML stay
    // unresolved.
    final TypedArray a =
        (theme == null)
            ? r.obtainAttributes(attrs, R$styleable.OCAnimatedGradientDrawable)
            : theme.obtainStyledAttributes(
            attrs, R$styleable.OCAnimatedGradientDrawable, 0, 0);
    try {
      // Index 3 of the OCAnimatedGradientDrawable attributes holds the corner radius
      mCornerRadius = a.getDimensionPixelSize(3, 0);
    } finally {
      // Recycled even when reading throws; the array must not be touched afterwards.
      a.recycle();
    }
  }

  @Override
  public void onDrawWithGradient(Canvas canvas, Paint paint, float position, float levelAlpha) {
    // Shift the canvas by the gradient position and offset the rect back by the same amount
    Rect bounds = getBounds();
    canvas.save();
    // Example: position 0.25 on bounds 200 px wide moves the canvas 50 px right. The rect is moved
    // 50 px left, so it still covers the bounds on screen while the paint's gradient moves.
    float translation = position * bounds.width();
    canvas.translate(translation, 0);
    mTempDrawBounds.left = bounds.left - translation;
    mTempDrawBounds.top = bounds.top;
    mTempDrawBounds.right = bounds.right - translation;
    mTempDrawBounds.bottom = bounds.bottom;

    canvas.drawRoundRect(mTempDrawBounds, mCornerRadius, mCornerRadius, paint);
    // Pairs with save above; without it later drawing would stay translated.
    canvas.restore();
  }
}
