package com.lorletix.ocui.view.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

/**
 * Shared state used for cloning. Both newDrawable forms build a fresh OCCircleClipDrawable that
 * copies mDrawable through that drawable's own constant state.
 */
public final class OCCircleClipDrawable$CircleClipState extends Drawable.ConstantState {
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
