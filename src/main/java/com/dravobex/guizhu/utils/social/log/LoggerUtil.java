/*
 * Static wrappers that tag a message and pass it to Logger: log, debug and d log at debug level,
 * info and trackBlockClick at info level, and e at error level.
 */
package com.dravobex.guizhu.utils.social.log;

import com.orhanobut.logger.Logger;

/**
 * Debug logging through Logger, so it prints only while AppInitHelper.initLogger(true) has added
 * an adapter.
 */
public class LoggerUtil {
    private static final String TAG = "guizhu";

    public static void log(String msg) {
        log(TAG, msg);
    }

    public static void log(String tag, String msg) {
        // String.valueOf turns a null message into "null", so Logger never receives null.
        Logger.t(tag).d(String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Logger.t(tag).d(String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Logger.t(tag).d(String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        Logger.t(tag).i(String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Logger.t(tag).e(String.valueOf(msg));
    }

    public static void trackBlockClick(String page, String block) {
        // The page name is used as the tag, and the block name goes into the message.
        Logger.t(page).i("block click: " + block);
    }
}
