/*
 * Draws a progress ring clockwise from the top, with either a close icon or centered text inside.
 * Setters store the state and onDraw reads it on each pass; setProgress, setProgressNotInUiThread
 * and setShowClose request a redraw, while setText and setMaxProgress show only at the next
 * redraw.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.free.ads.R;
import com.free.base.helper.util.BitmapLoader;
import com.free.base.helper.util.DisplayUtils;

public class CircleProgressView extends View {
    /**
     * Reused on every draw to avoid allocating in onDraw.
     */
    private final RectF arcBounds;
    private final Paint paint;
    private boolean showClose;
    private String text;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxProgress = 100;
        this.progress = 0;
        this.context = context;
        this.arcBounds = new RectF();
        this.paint = new Paint();
    }

    public int getMaxProgress() {
        return this.maxProgress;
    }

    public int getProgress() {
        return this.progress;
    }

    public String getText() {
        return this.text;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        this.paint.setAntiAlias(true);
        this.paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);
        this.arcBounds.left = 3.0F;
        this.arcBounds.top = 3.0F;
        // Right and bottom both come from the width, so the ring is a square inset by 3 px that
        // ignores the height.
        this.arcBounds.bottom = this.arcBounds.right = width - 3;
        this.paint.setStrokeWidth(7.0F);
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setColor(Color.TRANSPARENT);
        // The full background track is drawn in a transparent color.
        canvas.drawArc(this.arcBounds, -90.0F, 360.0F, false, this.paint);
        this.paint.setColor(this.context.getResources().getColor(R.color.colorWhite));
        // Sweep is progress / maxProgress * 360, made float by the 1.0F factor; 25 of 100 gives a
        // 90 degree arc.
        canvas.drawArc(this.arcBounds, -90.0F, 1.0F * this.progress / this.maxProgress * 360.0F, false, this.paint);
        // The close icon takes precedence over the text.
        if (this.showClose) {
            Bitmap closeBitmap = BitmapLoader.getBitmap(R.drawable.ad_ic_close);
            canvas.drawBitmap(closeBitmap, 0.0F, 0.0F, this.paint);
        } else if (!TextUtils.isEmpty(this.text)) {
            this.paint.setStrokeWidth(2.0F);
            this.paint.setTextSize(DisplayUtils.spToPx(16.0F));
            float textWidth = this.paint.measureText(this.text, 0, this.text.length());
            this.paint.setStyle(Paint.Style.FILL);
            this.paint.setTypeface(Typeface.SANS_SERIF);
            // x centers the measured text; the baseline is half of height minus 6 px, in integer
            // division, plus half of 14 dp.
            canvas.drawText(this.text, width / 2 - textWidth / 2.0F, (height - 6) / 2 + DisplayUtils.dpToPx(14.0F) / 2, this.paint);
        }

    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        this.invalidate();
    }

    /**
     * postInvalidate can be called from a non-UI thread, unlike invalidate.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        this.invalidate();
    }

    public void setText(String text) {
        this.text = text;
    }

    private Context context;
    private int maxProgress;
    private int progress;
}
