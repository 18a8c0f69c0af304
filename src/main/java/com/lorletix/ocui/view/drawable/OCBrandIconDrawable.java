/*
 * Wraps a single icon chosen during inflation from the hash code of Build.DEVICE. Two specific
 * hash values select one filled icon resource, and every other device gets the other one. The
 * parser and attributes are not read.
 */
package com.lorletix.ocui.view.drawable;

import android.content.res.Resources;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.util.AttributeSet;

import com.meta.surfacetypingnux.R;

import org.xmlpull.v1.XmlPullParser;

public class OCBrandIconDrawable extends DrawableWrapper {
    public OCBrandIconDrawable() {
        super(null);
    }

    @Override // android.graphics.drawable.DrawableWrapper, android.graphics.drawable.Drawable
    public void inflate(Resources r, XmlPullParser parser, AttributeSet attrs, Resources.Theme theme) {
        // Devices are told apart by the hash code of their name
        int deviceHash = Build.DEVICE.hashCode();
        int iconRes;
        // Both listed hash values lead to the same icon resource; any other value keeps the
        // resource assigned first.
        if (deviceHash != 1455215167) {
            iconRes = R.drawable.oc_icon_meta_filled_24;
            if (deviceHash == 875062001) {
                iconRes = R.drawable.oc_icon_oculus_filled_24;
            }
        } else {
            iconRes = R.drawable.oc_icon_oculus_filled_24;
        }
        // The icon is loaded against the inflating theme, so theme attributes inside it resolve.
        setDrawable(r.getDrawable(iconRes, theme));
    }
}
