// Stand-in for the QAPM monitoring SDK's logger (common.logger.Logger): writes to android.util.Log.
package com.tencent.qapmsdk.common.logger;

import android.util.Log;

public final class Logger {
    /** Highest level printed, as QAPM.LevelOff (0) .. QAPM.LevelDebug (4); set through QAPM.setProperty(105, level). */
    public static volatile int level = 2;

    private Logger() {}

    public static void e(String tag, String msg) { if (level >= 1) Log.e(tag, msg); }
    public static void w(String tag, String msg) { if (level >= 2) Log.w(tag, msg); }
    public static void i(String tag, String msg) { if (level >= 3) Log.i(tag, msg); }
    public static void d(String tag, String msg) { if (level >= 4) Log.d(tag, msg); }

    /** An error caught inside the SDK, logged with its stack trace. */
    public static void exception(String tag, String msg, Throwable t) { if (level >= 1) Log.e(tag, msg, t); }

    public static void print(String tag, Throwable t) { exception(tag, String.valueOf(t), t); }

    public static void print(String tag, String msg, Throwable t) { exception(tag, msg, t); }
}
