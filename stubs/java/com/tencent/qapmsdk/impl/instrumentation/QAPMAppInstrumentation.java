// Stand-in for the QAPM monitoring SDK's lifecycle instrumentation (QAPMAppInstrumentation): logs how long each step took.
package com.tencent.qapmsdk.impl.instrumentation;

import android.content.Context;
import android.os.SystemClock;

import com.tencent.qapmsdk.common.logger.Logger;

public final class QAPMAppInstrumentation {
    private static final String TAG = "QAPM_impl_AppInstrumentation";
    private static String owner = "", step = "";
    private static long start;

    private QAPMAppInstrumentation() {}

    static synchronized void begin(String name, String what) {
        owner = name == null ? "" : name;
        step = what;
        start = SystemClock.uptimeMillis();
    }

    /**
     * Logs the time since the matching begin (an end without its begin is ignored), then starts the
     * clock for onStart, which has no begin call of its own and follows onCreate or onRestart.
     */
    private static synchronized void end(String what) {
        if (start == 0 || !what.equals(step)) return;
        long now = SystemClock.uptimeMillis();
        Logger.d(TAG, owner + " " + what + " took " + (now - start) + " ms");
        step = "start";
        start = now;
    }

    public static void attachBaseContextBeginIns(Context base) { begin("application", "attachBaseContext"); }
    public static void attachBaseContextEndIns() { end("attachBaseContext"); }
    public static void applicationCreateBeginIns() { begin("application", "onCreate"); }
    public static void applicationCreateEndIns() { end("onCreate"); }
    public static void activityCreateEndIns() { end("create"); }
    public static void activityRestartBeginIns(String name) { begin(name, "restart"); }
    public static void activityRestartEndIns() { end("restart"); }
    public static void activityResumeBeginIns(String name) { begin(name, "resume"); }
    public static void activityResumeEndIns() { end("resume"); }
    public static void activityStartEndIns() { end("start"); }
}
