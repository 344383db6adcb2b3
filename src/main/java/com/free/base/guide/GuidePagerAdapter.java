/*
 * Supplies the three guide pages to the pager: for each position it inflates a layout, adds it to
 * the container, and returns it. In right-to-left layouts positions 0 and 2 swap layouts, so
 * swiping in reading direction still shows pages 01, 02 and 03 in order. Position 1 is always 02.
 * The page view itself serves as the key object, which isViewFromObject matches by identity and
 * destroyItem removes.
 */
package com.free.base.guide;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.free.base.R;

/**
 * 引导页Adapter
 */
public class GuidePagerAdapter extends PagerAdapter {

    private boolean isRtl(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return context.getResources().getConfiguration().getLayoutDirection()
                    == View.LAYOUT_DIRECTION_RTL;
        }
        return false;
    }

    @Override
    public int getCount() {
        // The count is fixed at three; any position outside 0 to 2 falls to the default branch and
        // throws.
        return 3;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view;
        switch (position) {
            case 0:
                if (!isRtl(container.getContext())) {
                    view = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.view_guide_01, container, false);
                } else {
                    view = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.view_guide_03, container, false);
                }
                break;
            case 1:
                view = LayoutInflater.from(container.getContext())
                        .inflate(R.layout.view_guide_02, container, false);
                break;
            case 2:
                if (isRtl(container.getContext())) {
                    view = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.view_guide_01, container, false);
                } else {
                    view = LayoutInflater.from(container.getContext())
                            .inflate(R.layout.view_guide_03, container, false);
                }
                break;
            default:
                throw new RuntimeException("Invalid parameter position = " + position);
        }
        // The pager does not attach pages itself, so the view must be added here before it is
        // returned.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
