/*
 * Pairs a ShapeDrawable with an x and y offset that both start at zero. Width, height and resize
 * go straight to the drawable's Shape, so that Shape must be set before any of them is called.
 */
package com.free.base.guide;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;

public class ShapeHolder {

    private float offsetX = 0;
    private float offsetY = 0;

    private ShapeDrawable shape;

    public ShapeHolder(ShapeDrawable shape) {
        this.shape = shape;
    }

    public float getHeight() {
        return shape.getShape().getHeight();
    }

    public void setOffsetX(float offsetX) {
        this.offsetX = offsetX;
    }

    public void resize(float width, float height) {
        // This resizes the Shape itself, not the drawable's bounds.
        shape.getShape().resize(width, height);
    }

    public void applyPaint(Paint paint) {

    }

    public ShapeDrawable getShape() {
        return shape;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
    }

    public float getWidth() {
        return shape.getShape().getWidth();
    }

    public float getOffsetX() {
        return offsetX;
    }

    public float getOffsetY(){
        return offsetY;
    }

}
