/*
 * A rounded text view that paints the single string "g" itself, centered by hand on the canvas,
 * while any other string goes through the normal setText path.
 */
package com.dravobex.guizhu.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.dravobex.guizhu.widget.roundView.RoundTextView;

public class CusBlTextView extends RoundTextView {
    private String text = "";

    public CusBlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if ("g".equals(text)) {
                Paint.FontMetrics fm = getPaint().getFontMetrics();
                // The baseline is half the view height plus half the font descent plus a quarter
                // of the glyph width; with height 100, descent 8 and glyph width 20 it is 50 + 4 +
                // 5 = 59.
                float y = (getHeight() >> 1) + fm.descent / 2 + getPaint().measureText("g") / 4;
                // The x position subtracts half the glyph width from the horizontal center, so
                // with width 200 and glyph width 20 drawing starts at 90.
                canvas.drawText("g", (getWidth() >> 1) - getPaint().measureText("g") / 2, y, getPaint());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For "g" only the field is stored and a redraw posted, so the TextView keeps its previous
     * text and onDraw paints the glyph over it; any other value, null included, is passed to
     * setText.
     */
    public void setCusText(String msg) {
        if ("g".equals(msg)) {
            this.text = msg;
            postInvalidate();
        } else {
            this.text = msg;
            setText(msg);
        }
    }
}
