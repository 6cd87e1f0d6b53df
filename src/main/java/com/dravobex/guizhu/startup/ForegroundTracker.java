/*
 * Tracks whether the app is in the foreground through static fields shared by the whole process.
 * registerLifecycleCallbacks must be called once with the Application: it first registers a
 * screen-off receiver, then activity callbacks. Turning the screen off, or stopping any activity,
 * sets inForeground to false. When a stop brings activityCount to zero, the time is recorded in
 * lastBackgroundTime and pendingReport is set.
 */
package com.dravobex.guizhu.startup;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dormefen.comlib.utils.BroadcastUtil;
import com.dormefen.comlib.widget.DefaultActivityLifecycleCallbacks;

import java.util.Date;

public class ForegroundTracker {

    private static int activityCount;
    private static boolean inForeground;
    private static boolean pendingReport;
    private static Date lastBackgroundTime;

    public static <T extends Application> void registerLifecycleCallbacks(T app) {
        registerScreenOffReceiver(app);
        // The adapter base class lets only the started and stopped callbacks be overridden.
        app.registerActivityLifecycleCallbacks(new DefaultActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                onActivityStarted2(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                onActivityStopped2();
            }
        });
    }

    public static <T extends Application> void registerScreenOffReceiver(T app) {
        // Listens globally for ACTION_SCREEN_OFF and marks the app as not in the foreground.
        BroadcastUtil.registerGlobalReceiver(app, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                setInForeground(false);
            }
        }, Intent.ACTION_SCREEN_OFF);
    }

    public static void setInForeground(boolean inForeground) {
        ForegroundTracker.inForeground = inForeground;
    }

    public static void onActivityStarted2(Activity activity) {
    }


    public static void onActivityStopped2() {
        // Pre-decrement: a count of 1 becomes 0 and enters the branch, while any other starting
        // value skips it.
        if (--activityCount == 0) {
            // app goes into background
            lastBackgroundTime = new Date(System.currentTimeMillis());
            pendingReport = true;
        }
        // Runs on every stop, whether or not the count reached zero.
        setInForeground(false);
    }

}
