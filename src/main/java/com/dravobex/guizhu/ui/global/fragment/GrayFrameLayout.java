/*
 * Draws the whole layout, children included, in grayscale while gray style is on. It does this by
 * drawing into an offscreen layer whose paint has a zero-saturation color filter. With gray style
 * off, drawing goes straight to the parent class.
 */
package com.dravobex.guizhu.ui.global.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GrayFrameLayout extends FrameLayout {

    /**
     * Used by both draw paths. Its color filter is set once in the constructor and never replaced.
     */
    private Paint paint = new Paint();
    private boolean grayStyle = false;

    public GrayFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Zero saturation renders the content in grayscale
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        paint.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (grayStyle) {
            // saveLayer sends everything drawn until restore through this paint's grayscale
            // filter, so restore has to follow the super call.
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // draw also covers the view's own background and foreground, which dispatchDraw alone does
        // not reach.
        if (grayStyle) {
            canvas.saveLayer(null, paint, Canvas.ALL_SAVE_FLAG);
            super.draw(canvas);
            canvas.restore();
        } else {
            super.draw(canvas);
        }
    }

    public boolean isGrayStyle() {
        return grayStyle;
    }

    public void setGrayStyle(boolean grayStyle) {
        this.grayStyle = grayStyle;
        // postInvalidate schedules a redraw so the change becomes visible, and it can be called
        // from a non-UI thread.
        postInvalidate();
    }

}
