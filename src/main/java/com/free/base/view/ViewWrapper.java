/*
 * Gives a view's layout-params width a getter and setter pair, so ObjectAnimator can animate the
 * "width" property by name. @Keep stops code shrinking from removing those methods.
 */
package com.free.base.view;

import android.view.View;

import androidx.annotation.Keep;

public class ViewWrapper {

    public static final String WIDTH = "width";

    private View mTarget;

    public ViewWrapper(View target) {
        mTarget = target;
    }

    @Keep
    public int getWidth() {
        return mTarget.getLayoutParams().width;
    }

    @Keep
    public void setWidth(int width) {
        mTarget.getLayoutParams().width = width;
        // Changing the layout params alone does not resize the view. requestLayout makes it
        // measure and lay out again.
        mTarget.requestLayout();
    }

}
