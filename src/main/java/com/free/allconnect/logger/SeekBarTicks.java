/*
 * SeekBar that draws white vertical tick lines at its inner step positions, then draws the bar
 * over them. The lines span the middle 60% of the content height, and one line is drawn for each
 * step between the two ends.
 */
package com.free.allconnect.logger;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

public class SeekBarTicks extends AppCompatSeekBar {
	private Paint paint;
	private float tickHeightRatio = 0.6f;

	public SeekBarTicks(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context, attrs, android.R.attr.seekBarStyle);
	}

	public SeekBarTicks(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint(context, attrs, defStyleAttr);
	}

	private void initPaint(Context context, AttributeSet attrs, int defStyle) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				new int[] { android.R.attr.secondaryProgress }, defStyle, 0);
		paint = new Paint();
		paint.setColor(context.getResources().getColor(android.R.color.white));
		a.recycle();
	}

	private void drawTicks(Canvas canvas) {
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		float height = getHeight() - getPaddingBottom() - getPaddingTop();
		// Inset kept at top and bottom, e.g. content height 50 with ratio 0.6 gives (50 - 30) / 2
		// = 10 px.
		int tickMetric = (int) ((height - (height * tickHeightRatio)) / 2);
		// Width 400 and max 4 give 100 px per step; the step keeps its fraction, so no rounding
		// error adds up from tick to tick.
		float stepWidth = (float) width / getMax();
		float startX;

		// Only the inner steps get a line: with max 4 there are three, at 1, 2 and 3 steps from
		// the left padding, and none at the two ends.
		for (int tick = 1; tick < getMax(); tick++) {
			startX = getPaddingLeft() + (tick * stepWidth);
			canvas.drawLine(startX, getPaddingTop() + tickMetric, startX,
					getHeight() - getPaddingBottom() - tickMetric,
					paint);
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		// Ticks are drawn first so the track and thumb paint over them.
		drawTicks(canvas);
		super.onDraw(canvas);
	}
}
