package com.dormefen.comlib.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.core.content.res.ResourcesCompat;

import com.dormefen.comlib.GlobalContext;

/**
 * Span that draws its text in the given typeface, or in a font resource loaded on first use.
 * The style (bold/italic) of the surrounding text is kept, faked where the typeface lacks it.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    private final int fontRes;
    private Typeface typeface;

    public CustomTypefaceSpan(int fontRes) {
        this.fontRes = fontRes;
    }

    public CustomTypefaceSpan(Typeface typeface) {
        this.fontRes = 0;
        this.typeface = typeface;
    }

    private Typeface typeface() {
        if (typeface == null && fontRes != 0) {
            typeface = ResourcesCompat.getFont(GlobalContext.getContext(), fontRes);
        }
        return typeface;
    }

    @Override
    public void updateDrawState(TextPaint tp) {
        apply(tp);
    }

    @Override
    public void updateMeasureState(TextPaint tp) {
        apply(tp);
    }

    private void apply(Paint paint) {
        Typeface tf = typeface();
        if (tf == null) {
            return;
        }
        Typeface old = paint.getTypeface();
        int oldStyle = old == null ? 0 : old.getStyle();
        int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }
        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(tf);
    }
}
