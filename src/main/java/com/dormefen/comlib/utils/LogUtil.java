/*
 * Static Logcat wrappers sharing one flag; showLog starts false, so d and e stay silent until
 * setShowLog(true) is called, while error ignores the flag.
 */
package com.dormefen.comlib.utils;

import android.util.Log;

/**
 * Logcat 输出，setShowLog(false) 时 d/e 不输出；error 始终输出。
 */
public class LogUtil {
    private static final String DEFAULT_TAG = "comlib";
    private static boolean showLog = false;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void d(String tag, Object msg) {
        if (showLog) {
            // String.valueOf accepts any object, and a null msg prints as "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        e(DEFAULT_TAG, msg);
    }

    public static void e(String tag, Object msg) {
        if (showLog) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
