/*
 * Wraps the drawable with DrawableCompat and sets the tint list on the wrapper. Callers must keep
 * the returned drawable, which may differ from the one passed in.
 */
package com.free.base.misc;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTinter {

    public static Drawable tint(Drawable drawable, ColorStateList colorStateList) {
        drawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(drawable, colorStateList);
        return drawable;
    }
}
