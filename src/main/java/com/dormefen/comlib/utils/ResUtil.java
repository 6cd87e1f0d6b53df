/*
 * Reads strings, colours, drawables and dimensions through the application Context from
 * GlobalContext, so results follow that Context's theme and configuration, not an Activity's.
 */
package com.dormefen.comlib.utils;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.dormefen.comlib.GlobalContext;

/**
 * 通过应用 Context 读取资源。
 */
public class ResUtil {

    public static String getString(int stringId) {
        return GlobalContext.getContext().getString(stringId);
    }

    public static int getColor(int colorId) {
        return ContextCompat.getColor(GlobalContext.getContext(), colorId);
    }

    public static Drawable getDrawable(int drawableId) {
        return ContextCompat.getDrawable(GlobalContext.getContext(), drawableId);
    }

    /** Dimension in whole pixels. */
    public static int getDimen(int dimenId) {
        // getDimensionPixelSize rounds to whole pixels and makes any non-zero size at least one
        // pixel.
        return GlobalContext.getContext().getResources().getDimensionPixelSize(dimenId);
    }
}
