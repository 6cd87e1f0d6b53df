/*
 * Draws a brush-size swatch as three concentric circles. The outer ring's color follows the
 * selected state, a black band sits inside it, and a white dot's diameter comes from size. The
 * circle geometry is set in onSizeChanged; size comes from XML or setSize.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.dravobex.guizhu.R;

public class TuYaSizeView extends View {
    private final int whiteColor = 0xffffffff;
    private final int unselectedColor = Color.parseColor("#BFBFBF");
    private final int selectedColor = Color.parseColor("#FE7E41");
    private final int ringWidth = 2;
    private Paint paint;
    private float centerX;
    private float centerY;
    private float radius;

    private int size;

    public TuYaSizeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TuYaSizeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.TuYaSizeView);

        // Index 0 is the dot diameter in pixels. It defaults to 0, which gives the white dot
        // radius 0.
        size = attributes.getDimensionPixelSize(0, 0);
        attributes.recycle();

        initPaint();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the float store, so an odd width of 61 gives center 30
        // and radius 30.
        this.centerX = w / 2;
        this.centerY = h / 2;
        this.radius = w / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(isSelected() ? selectedColor : unselectedColor);
        canvas.drawCircle(centerX, centerY, radius, paint);

        paint.setColor(Color.BLACK);
        // Drawn ringWidth pixels inside the outer circle, so only a 2px edge of the ring color
        // stays visible.
        canvas.drawCircle(centerX, centerY, radius - ringWidth, paint);

        paint.setColor(whiteColor);
        // When size fills the view, the dot shrinks by ringWidth so the ring still shows. Width 60
        // and size 60 give a white radius of 28 instead of 30; size 20 gives radius 10.
        if (size == this.getWidth()) {
            canvas.drawCircle(centerX, centerY, size / 2 - ringWidth, paint);
        } else {
            canvas.drawCircle(centerX, centerY, size / 2, paint);
        }
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
