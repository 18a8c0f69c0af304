package com.lorletix.ocui.view.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The library's button. Its look, with pressed, focused and disabled states, comes from the
 * theme's button style.
 */
public class OCButton extends Button {
    public OCButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
