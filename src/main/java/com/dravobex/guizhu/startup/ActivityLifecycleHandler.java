/*
 * Hooks comlib's activity lifecycle to keep a list of activities, lock screens to portrait and
 * release per-activity dialogs and requests.
 */
package com.dravobex.guizhu.startup;

import android.app.Activity;
import android.content.pm.ActivityInfo;

import com.dormefen.comlib.ui.lifecycle.IActivityLifecycle;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.AppUtil;
import com.dravobex.guizhu.http.ApiRequest;
import com.dravobex.guizhu.utils.LoadingDialogHelper;

public class ActivityLifecycleHandler implements IActivityLifecycle {
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        if (!hasFocus) {
            // Runs the hijack check each time an activity loses window focus.
            AppUtil.checkHijack();
        }
    }

    @Override
    public void onCreate(Activity activity) {
        // The push here is paired with the pop in onDestroy.
        ActivityManager.push(activity);
        // 设置默认竖屏
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStop(Activity activity) {
        // Dismisses the loading dialog when the activity stops; onDestroy then removes it
        // entirely.
        LoadingDialogHelper.dismissLoading(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        LoadingDialogHelper.removeDialog(activity);
        // Cancels requests tied to this activity before the activity is popped from the manager.
        ApiRequest.cancelRequests(activity);
        ActivityManager.pop(activity);
    }
}
