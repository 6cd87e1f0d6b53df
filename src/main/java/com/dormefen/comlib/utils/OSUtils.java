/*
 * Gets system services through the application Context held by GlobalContext, and uses them for a
 * foreground check over running processes, plus an API-level check for KitKat.
 */
package com.dormefen.comlib.utils;

import android.content.Context;
import android.os.Build;

import com.dormefen.comlib.GlobalContext;

import java.util.List;

public class OSUtils {

    public static Object getSystemService(String name) {
        return GlobalContext.getContext().getSystemService(name);
    }

    /** True unless the given package's process is in the foreground. */
    public static boolean isBackground(String packageName) {
        android.app.ActivityManager am = (android.app.ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            // Without an ActivityManager the package is reported as not in the background.
            return false;
        }
        List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            // A null process list counts as background, as does a package with no exactly matching
            // process name below.
            return true;
        }
        for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName.equals(packageName)) {
                return p.importance != android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return true;
    }

    public static boolean hasKitKat_19() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
