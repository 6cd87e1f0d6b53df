/*
 * A text view that can paint a bitmap icon at its left edge, scaled to the text size, before
 * drawing its text. onDraw calls drawIcon first, and drawIcon shifts the canvas so the text then
 * lands to the right of the icon.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends androidx.appcompat.widget.AppCompatTextView {
    private Bitmap icon;
    private int iconRes;
    private static final String TAG = CustomTextView.class.getSimpleName();

    public CustomTextView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Order matters: drawIcon translates the canvas, and super.onDraw then renders the text at
        // that shifted origin; swapping the calls would draw the text under the icon.
        drawIcon(canvas);
        super.onDraw(canvas);
    }

    public void drawIcon(Canvas canvas) {
        if (icon != null) {
            Rect icon_src = new Rect(0, 0, icon.getWidth(), icon.getHeight());
            Rect icon_dst = new Rect();
            icon_dst.left = 0;
            // Centers the icon vertically at text-size height; with measured height 60 and text
            // size 40 the top is (60 - 40) / 2 + 1 = 11 and the bottom 51.
            icon_dst.top = 0 + (int) (getMeasuredHeight() - getTextSize()) / 2 + 1;
            // The width keeps the bitmap's aspect ratio at text-size height; a 50 x 100 bitmap at
            // text size 40 gives right = 40 * 0.5 = 20.
            icon_dst.right = (int) (getTextSize() * ((float) icon.getWidth() / (float) icon.getHeight()));
            icon_dst.bottom = (int) (icon_dst.top + getTextSize());

            canvas.drawBitmap(icon, icon_src, icon_dst, getPaint());
            //translate canvas so the text is drawn to the right of the icon
            canvas.translate(icon_dst.right + 2, 0.5f);
        }
    }

    public void setIcon(int res) {
        iconRes = res;
        // Decodes the resource on the calling thread every time the icon is set, then requests a
        // new layout pass.
        icon = BitmapFactory.decodeResource(getResources(), iconRes);
        requestLayout();
    }
}
