// Stand-in for the QAPM monitoring SDK's process helper (common.util.ProcessUtils).
package com.tencent.qapmsdk.common.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;

public final class ProcessUtils {
    private ProcessUtils() {}

    /** Name of the current process, or "" when it cannot be found. */
    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= 28) return Application.getProcessName();
        if (context == null) return "";
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) return info.processName;
            }
        }
        return "";
    }
}
