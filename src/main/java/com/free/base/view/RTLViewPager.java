package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager used by right-to-left capable screens; the adapter and the screen order the pages
 * for the layout direction, so the pager itself pages as usual.
 */
public class RTLViewPager extends ViewPager {

    /**
     * For pagers created in code, with no XML attributes.
     */
    public RTLViewPager(Context context) {
        super(context);
    }

    /**
     * Used when the pager is inflated from a layout.
     */
    public RTLViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
