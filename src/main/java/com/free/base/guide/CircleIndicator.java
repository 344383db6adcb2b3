/*
 * Custom View that draws one oval dot per page of a ViewPager and repaints when the selected page
 * changes. setViewPager builds the dots and registers the view as page-change listener. onMeasure
 * and onDraw compute the same row width, and onDraw centres the row and colours the dot at
 * current. onPageSelected is the only callback that changes state.
 */
package com.free.base.guide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.free.base.helper.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Row of dots, one per page of a ViewPager; the current page's dot is white, the others grey.
 */
public class CircleIndicator extends View implements ViewPager.OnPageChangeListener {

    private static final int SELECTED_COLOR = Color.WHITE;
    private static final int NORMAL_COLOR = Color.GRAY;

    private final List<ShapeHolder> dots = new ArrayList<>();
    /**
     * Converted once at construction: a 4dp radius gives 8dp dots with 8dp gaps.
     */
    private final int radius = DisplayUtils.dpToPx(4);
    private final int margin = DisplayUtils.dpToPx(8);
    /**
     * Index of the highlighted dot, taken from the pager and then from onPageSelected.
     */
    private int current;

    public CircleIndicator(Context context) {
        super(context);
    }

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clearing first lets setViewPager run again, e.g. after the page count changes, without
        // doubling the dots.
        dots.clear();
        // A pager without an adapter gives zero dots and a zero-width row.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            ShapeHolder dot = new ShapeHolder(new ShapeDrawable(new OvalShape()));
            dot.resize(radius * 2, radius * 2);
            dots.add(dot);
        }
        current = viewPager.getCurrentItem();
        // Removing before adding keeps a single registration when the same pager is set twice.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // requestLayout because the width depends on the dot count, invalidate to repaint the
        // colours.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example with radius 4 and margin 8 px: 3 dots give 3*8 + 2*8 = 40; max keeps an empty
        // row at 0 rather than -8.
        int width = dots.size() * radius * 2 + Math.max(0, dots.size() - 1) * margin;
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(radius * 2 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int total = dots.size() * radius * 2 + Math.max(0, dots.size() - 1) * margin;
        // Centres the row; in a view narrower than the row, left goes negative and the outer dots
        // are clipped.
        float left = (getWidth() - total) / 2f;
        float top = (getHeight() - radius * 2) / 2f;
        for (int i = 0; i < dots.size(); i++) {
            ShapeHolder dot = dots.get(i);
            dot.setOffsetX(left + i * (radius * 2 + margin));
            dot.setOffsetY(top);
            ShapeDrawable shape = dot.getShape();
            shape.getPaint().setColor(i == current ? SELECTED_COLOR : NORMAL_COLOR);
            // Bounds start at 0,0 because the canvas is translated to the dot's offset; save and
            // restore undo that translate for each dot.
            shape.setBounds(0, 0, (int) dot.getWidth(), (int) dot.getHeight());
            canvas.save();
            canvas.translate(dot.getOffsetX(), dot.getOffsetY());
            shape.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * Scroll progress is ignored, so the highlight jumps on selection rather than sliding.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
