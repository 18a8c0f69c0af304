/*
 * Frame layout that never intercepts touch or hover events, so they always reach its children. It
 * takes its background from android:background or falls back to a default panel drawable. Every
 * constructor funnels into the four-argument one.
 */
package com.lorletix.ocui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.meta.surfacetypingnux.R;

public class OCPanelBackground extends FrameLayout {
    public OCPanelBackground(Context context) {
        this(context, null);
    }

    @Override
    public final boolean onInterceptHoverEvent(MotionEvent event) {
        super.onInterceptHoverEvent(event);
        return false;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        super.onInterceptTouchEvent(event);
        return false;
    }

    public OCPanelBackground(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        int background = R.drawable.ocpanel_background;
        // attrs is null when built from the one-argument constructor; without an
        // android:background reference, the default drawable is kept.
        if (attrs != null) {
            background = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "background", background);
        }
        // This runs after the superclass constructor, so it replaces any background the style
        // applied.
        setBackgroundResource(background);
    }

    public OCPanelBackground(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCPanelBackground(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }
}
