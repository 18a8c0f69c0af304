/*
 * Borderless button whose icon is tinted with the theme's ocIconPrimary and which gets a localized
 * back description. The two- and three-argument constructors default to the OCButton_BackButton
 * style.
 */
package com.lorletix.ocui.view.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.meta.surfacetypingnux.R;

public final class OCBackButton extends OCButton {
    public OCBackButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setMode(OCButton$Mode.BORDERLESS);
        TypedValue value = new TypedValue();
        // With resolveRefs true, a reference to a color resource is followed, so value.data holds
        // the color itself.
        context.getTheme().resolveAttribute(R.attr.ocIconPrimary, value, true);
        setCompoundDrawableTintList(ColorStateList.valueOf(value.data));
        setContentDescription(context.getString(R.string.oc_back_button_description));
    }

    public OCBackButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OCBackButton(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, R.style.OCButton_BackButton);
    }
}
