/*
 * Abstract class that declares no members.
 */
package com.lorletix.ocui.view.drawable;

public abstract class OCCircleClipDrawable$1 {
}
