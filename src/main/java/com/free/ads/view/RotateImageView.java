/*
 * Shows an image tilted 5 degrees counter-clockwise about its center, measured as the screen width
 * minus 60 dp wide and 180 dp high whatever the parent allows.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.ScreenUtils;

public class RotateImageView extends AppCompatImageView {
    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int top = getTop();
        int left = getLeft();
        int right = getRight();
        int bottom = getBottom();
        canvas.save();
        // The pivot is the view's center in its own coordinates; save and restore keep the
        // rotation from affecting later drawing.
        canvas.rotate(-5.0f, (right - left) / 2.0f, (bottom - top) / 2.0f);
        super.onDraw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Overrides the size chosen by super.onMeasure and ignores the measure specs.
        setMeasuredDimension(ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(60.0F), DisplayUtils.dpToPx(180.0F));
    }
}
