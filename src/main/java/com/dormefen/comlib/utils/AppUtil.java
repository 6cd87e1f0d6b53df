package com.dormefen.comlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.widget.Toast;

import com.dormefen.comlib.GlobalContext;

import java.util.List;

/**
 * 应用信息与进程相关工具。
 */
public class AppUtil {

    private static PackageInfo packageInfo() {
        Context context = GlobalContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * Whether the app-wide initialisation may run in this process: true only in the main process
     * (the one named after the package), so secondary processes (push, web) skip it. A process
     * whose name cannot be found counts as the main process.
     */
    public static boolean isInitAble() {
        Context context = GlobalContext.getContext();
        String name = currentProcessName(context);
        return TextUtils.isEmpty(name) || TextUtils.equals(name, context.getPackageName());
    }

    private static String currentProcessName(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<android.app.ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            if (processes != null) {
                int pid = Process.myPid();
                for (android.app.ActivityManager.RunningAppProcessInfo p : processes) {
                    if (p.pid == pid) {
                        return p.processName;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called when an app window loses focus: if the app has gone to the background a moment
     * later (another app has covered it), warn the user that the app now runs in the background.
     */
    public static void checkHijack() {
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Context context = GlobalContext.getContext();
            if (OSUtils.isBackground(context.getPackageName())) {
                Toast.makeText(context, "应用已切换到后台运行，请注意账户安全", Toast.LENGTH_LONG).show();
            }
        }, 500);
    }

    /** Finishes every activity and ends the process. */
    public static void shutDownApp() {
        ActivityManager.finishAll();
        Process.killProcess(Process.myPid());
        System.exit(0);
    }
}
