package com.dormefen.comlib.utils;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

public class DrawableUtil {

    /** Shows the drawable at its intrinsic size left of the text, keeping the other compound drawables. */
    public static void setLeftDrawable(TextView textView, int drawableId) {
        if (textView == null) {
            return;
        }
        Drawable drawable = ResUtil.getDrawable(drawableId);
        if (drawable != null) {
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        Drawable[] current = textView.getCompoundDrawables();
        textView.setCompoundDrawables(drawable, current[1], current[2], current[3]);
    }
}
