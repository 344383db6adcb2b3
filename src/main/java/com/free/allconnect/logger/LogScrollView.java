/*
 * ScrollView that follows new content only while the user has not scrolled away: a touch turns
 * auto-scroll off, reaching the bottom turns it back on, and scrollToBottom does nothing while it
 * is off.
 */
package com.free.allconnect.logger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class LogScrollView extends ScrollView {

	private boolean autoScroll = true;

	public LogScrollView(Context context) {
		super(context);
	}

	public LogScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LogScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void scrollToBottom() {
		if (autoScroll) {
			fullScroll(ScrollView.FOCUS_DOWN);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// The last child's height minus the view's height is the largest scroll offset, e.g.
		// content 1500 in a view of 1000 gives 500, and only t == 500 counts as the bottom.
		View view = getChildAt(getChildCount() - 1);
		int diff = (view.getHeight() - getHeight());// ScrollView一共可以滚动的距离

		if (t == diff) {
			autoScroll = true;// 滚动到底部
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			autoScroll = false;
			break;
		}
		return super.onTouchEvent(event);
	}
}
