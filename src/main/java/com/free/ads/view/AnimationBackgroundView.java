/*
 * Paints a diagonal multicolor gradient over the whole view and keeps it sliding while running is
 * true. onSizeChanged builds a repeating LinearGradient whose span is ten view sizes; each onDraw
 * advances offset, shifts the shader through updateMatrix, fills the view and invalidates to
 * request the next frame.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class AnimationBackgroundView extends View {
    /**
     * The first and last colors match, so the repeating gradient joins without a seam; 11 colors
     * give 10 segments.
     */
    private static int[] GRADIENT_COLORS = new int[]{-95414, -1361570, -3192693, -6399817, -8754498, -12416315, -13327447, -12336263, -7817375, -2245058, -95414};
    private float accelerateRatio = 0.01F;
    private LinearGradient gradient;
    /**
     * Five matrices are reused in turn; matrixIndex starts at -1 so the first call uses index 0.
     */
    private final Matrix[] matrices = new Matrix[] {new Matrix(), new Matrix(), new Matrix(), new Matrix(), new Matrix()};
    private int matrixIndex = -1;
    private float offset;
    private Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
    public boolean running = true;

    public AnimationBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shifts the shader by offset view sizes on both axes; with offset 2.5 and a 400 px width the
     * x shift is 1000 px, two and a half color segments.
     */
    private void updateMatrix(int width, int height) {
        ++this.matrixIndex;
        Matrix matrix = this.matrices[this.matrixIndex % this.matrices.length];
        matrix.reset();
        matrix.setTranslate(this.offset * width, this.offset * height);
        this.gradient.setLocalMatrix(matrix);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Step per frame is accelerateRatio * 0.09 + 0.01, 0.0109 with the default ratio; the
        // modulo by 10, the gradient's period in view sizes, keeps offset in range.
        this.offset = (float)(this.offset + (this.accelerateRatio * 0.09D + 0.01F));
        this.offset %= GRADIENT_COLORS.length - 1;
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        this.updateMatrix(width, height);
        canvas.drawRect(0.0F, 0.0F, width, height, this.paint);
        if (this.running) {
            this.invalidate();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int segmentCount = GRADIENT_COLORS.length - 1;
        float[] positions = new float[GRADIENT_COLORS.length];
        float size = 1.0F / segmentCount;
        for(int index = 0; index < segmentCount + 1; ++index) {
            positions[index] = index * size;
        }

        // Evenly spaced stops over segmentCount times the view size make each color segment
        // exactly one view width and height long.
        this.gradient = new LinearGradient(0.0F, 0.0F, segmentCount * w, segmentCount * h, GRADIENT_COLORS, positions, Shader.TileMode.REPEAT);
        this.paint.setShader(this.gradient);
        this.updateMatrix(w, h);
        this.invalidate();
    }

    public void setAccelerateRatio(float accelerateRatio) {
        this.accelerateRatio = accelerateRatio;
        this.invalidate();
    }
}
