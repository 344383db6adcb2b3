/*
 * Stateless static helpers; nothing is cached here, and callers that want reuse store results in
 * BitmapCache.
 */
package com.free.base.helper.util;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.blankj.utilcode.util.ImageUtils;

import java.io.InputStream;

/**
 * Bitmap decoding and conversion; hands on to blankj ImageUtils.
 */
public final class BitmapLoader {

    private BitmapLoader() {
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        return ImageUtils.drawable2Bitmap(drawable);
    }

    public static Bitmap decodeStream(InputStream is) {
        return ImageUtils.getBitmap(is);
    }

    /**
     * resId must name a drawable resource this app ships.
     */
    public static Bitmap getBitmap(int resId) {
        return ImageUtils.getBitmap(resId);
    }
}
