package com.dormefen.comlib.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.dormefen.comlib.GlobalContext;

/**
 * 尺寸换算与屏幕尺寸。dp/sp 换算四舍五入到整像素。
 */
public class DisplayUtil {

    private static DisplayMetrics metrics() {
        return GlobalContext.getContext().getResources().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        return Math.round(dp * metrics().density);
    }

    public static int px2dp(float px) {
        return Math.round(px / metrics().density);
    }

    public static int sp2px(float sp) {
        return Math.round(sp * metrics().scaledDensity);
    }

    /** Width of the app's display area. */
    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    /** Height of the app's display area (without system bars). */
    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /** Full physical width of the display, system bars included. */
    public static int getScreenWidthInPx() {
        return realMetrics().widthPixels;
    }

    /** Full physical height of the display, system bars included. */
    public static int getScreenHeightInPx() {
        return realMetrics().heightPixels;
    }

    private static DisplayMetrics realMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) GlobalContext.getContext().getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return metrics();
        }
        wm.getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }
}
