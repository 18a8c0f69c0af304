/*
 * Wraps a child drawable and draws only a pie slice of it whose size follows the drawable level.
 * At level L the slice starts at the top and sweeps L/10000 of a full turn clockwise. The clip
 * path is cached and rebuilt on the first draw after a bounds or level change. CircleClipState
 * carries the child, so newDrawable can build copies whose children come from the original child's
 * constant state. Copying works only when that child offers one.
 */
package com.lorletix.ocui.view.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.util.AttributeSet;

import com.garsara.Outlined;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OCCircleClipDrawable extends DrawableWrapper {
    public final static float MAX_ANGLE = 360.0f;
    /**
     * Top of the Drawable level range; level 10000 sweeps MAX_ANGLE, a full circle.
     */
    public final static int MAX_LEVEL = 10000;
    /**
     * Path angles run clockwise from three o'clock, so 270 degrees starts the slice at twelve
     * o'clock.
     */
    public final static float START_ANGLE = 270.0f;
    public final Path mClipDrawPath;
    public final CircleClipState mCircleClipState;
    /**
     * Dirty flag: true means mClipDrawPath must be rebuilt from the current bounds and level
     * before the next clip.
     */
    public boolean mUpdateDrawBounds = true;

    public OCCircleClipDrawable() {
        this(null, null);
    }

    public OCCircleClipDrawable(Drawable drawable) {
        this(null, null);
        setDrawable(drawable);
    }

    /**
     * Used by CircleClipState. A null state, or one without a child, yields an empty wrapper.
     */
    OCCircleClipDrawable(CircleClipState circleClipState, Resources res) {
        super(null);
        CircleClipState state = new CircleClipState();
        if (!(circleClipState == null || circleClipState.mDrawable == null)) {
            if (circleClipState.mDrawable.getConstantState() != null) {
                Drawable.ConstantState constantState = circleClipState.mDrawable.getConstantState();
                // The copy gets a new child from the source child's constant state, loaded with
                // res when res is given.
                state.mDrawable = res != null ? constantState.newDrawable(res) : constantState.newDrawable();
                if (state.mDrawable != null) {
                    state.mDrawable.setCallback(this);
                    // The source child already has a constant state, so the copy skips the later
                    // check.
                    state.mCanConstantState = true;
                    state.mCheckedConstantState = true;
                }
            }
        }
        this.mClipDrawPath = new Path();
        this.mCircleClipState = state;
        setDrawable(this.mCircleClipState.mDrawable);
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public Drawable.ConstantState getConstantState() {
        if (this.mCircleClipState != null) {
            Drawable drawable = this.mCircleClipState.mDrawable;
            if (drawable != null && !this.mCircleClipState.mCheckedConstantState) {
                // Checked once, then cached. If the child offers no constant state, this method
                // returns null and the drawable cannot be copied this way.
                this.mCircleClipState.mCanConstantState = Outlined.isNotNull(drawable.getConstantState());
                this.mCircleClipState.mCheckedConstantState = true;
            }
            if (this.mCircleClipState.mCanConstantState) {
                // Refreshed on each call before the shared state is handed out.
                this.mCircleClipState.mChangingConfigurations = getChangingConfigurations();
                return this.mCircleClipState;
            }
        }
        return null;
    }

    @Override // android.graphics.drawable.Drawable
    public int getOpacity() {
        // Everything outside the wedge is see-through.
        return PixelFormat.TRANSLUCENT;
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public boolean canApplyTheme() {
        return true;
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) throws XmlPullParserException, IOException {
        super.inflate(r, parser, attrs, theme);
        Drawable drawable = null;
        // Reads children until this element closes; with several children the last one wins.
        int innerDepth = parser.getDepth();
        while (true) {
            int next = parser.next();
            if (next == XmlPullParser.END_DOCUMENT) {
                break;
            } else if (next == XmlPullParser.END_TAG && parser.getDepth() <= innerDepth) {
                break;
            } else if (next == XmlPullParser.START_TAG) {
                drawable = Drawable.createFromXmlInner(r, parser, attrs);
            }
        }
        // An element with no child drawable fails inflation rather than leaving an empty wrapper.
        if (drawable != null) {
            setDrawable(drawable);
            return;
        }
        throw Outlined.newIllegalArgumentException("No drawable specified for <com.lorletix.ocui.view.drawable.OCCircleClipDrawable>");
    }

    @Override // android.graphics.drawable.Drawable
    public void draw(Canvas canvas) {
        // A missing child or level 0 draws nothing.
        if (getDrawable() != null && getLevel() > 0) {
            if (this.mUpdateDrawBounds) {
                Rect bounds = getBounds();
                this.mClipDrawPath.reset();
                // For example, level 2500 gives 2500 / 10000 * 360 = 90 degrees, a quarter slice
                // from twelve to three o'clock, while level 10000 gives 360. The float cast keeps
                // the division from truncating to 0.
                float sweepAngle = ((float) getLevel()) / MAX_LEVEL * MAX_ANGLE;
                // The center point, the arc and the line back to the center enclose a pie slice
                // once the path is used as a clip.
                this.mClipDrawPath.moveTo(bounds.centerX(), bounds.centerY());
                this.mClipDrawPath.addArc(bounds.left, bounds.top, bounds.right, bounds.bottom, START_ANGLE, sweepAngle);
                this.mClipDrawPath.lineTo(bounds.centerX(), bounds.centerY());
                this.mUpdateDrawBounds = false;
            }
            // Restoring to the saved count keeps the clip from affecting anything drawn after this
            // drawable.
            int saveCount = canvas.save();
            canvas.clipPath(this.mClipDrawPath);
            getDrawable().draw(canvas);
            canvas.restoreToCount(saveCount);
        }
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // New bounds change the arc's oval, so the path must be rebuilt.
        this.mUpdateDrawBounds = true;
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public boolean onLevelChange(int level) {
        super.onLevelChange(level);
        // Returning true reports a visual change: the path is marked stale and a redraw is
        // requested.
        this.mUpdateDrawBounds = true;
        invalidateSelf();
        return true;
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        // This covers calls made before the constructor assigns mCircleClipState; after that, the
        // state always tracks the current child.
        if (this.mCircleClipState != null) {
            this.mCircleClipState.mDrawable = drawable;
        }
    }

    /**
     * Constant state shared by the copies; each newDrawable builds a fresh wrapper around a copy
     * of mDrawable.
     */
    public static final class CircleClipState extends Drawable.ConstantState {
        public boolean mCanConstantState;
        public boolean mCheckedConstantState;
        public int mChangingConfigurations;
        public Drawable mDrawable;

        @Override // android.graphics.drawable.Drawable.ConstantState
        public final boolean canApplyTheme() {
            return true;
        }

        @Override // android.graphics.drawable.Drawable.ConstantState
        public final int getChangingConfigurations() {
            return this.mChangingConfigurations;
        }

        @Override // android.graphics.drawable.Drawable.ConstantState
        public final Drawable newDrawable(Resources res) {
            return new OCCircleClipDrawable(this, res);
        }

        @Override // android.graphics.drawable.Drawable.ConstantState
        public final Drawable newDrawable() {
            return new OCCircleClipDrawable(this, null);
        }
    }
}
