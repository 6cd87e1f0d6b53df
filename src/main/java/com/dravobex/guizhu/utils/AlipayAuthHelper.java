/*
 * Starts an Alipay account-authorization flow through the SDK's OpenAuthTask and hands the
 * resulting auth code back to the caller. authorize builds the OAuth URL parameter, runs the task
 * against the given activity, and in the SDK callback forwards a one-entry map holding "auth_code"
 * to the AuthCallback.
 */
package com.dravobex.guizhu.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.alipay.sdk.app.OpenAuthTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝授权帮助类
 */
public class AlipayAuthHelper {

    public interface AuthCallback {
        void onComplete(Map<String, String> result);
    }

    public void authorize(Activity activity, AuthCallback callback) {
        // 生成 OAuth 授权url
        Map<String, String> bizParams = new HashMap<>();
        bizParams.put("url", "https://authweb.alipay.com/auth?auth_type=PURE_OAUTH_SDK&app_id=YOUR_ALIPAY_APP_ID&scope=auth_user&state=init");

        WeakReference<Context> activityRef = new WeakReference<>(activity);
        OpenAuthTask task = new OpenAuthTask(activity);
        task.execute("__alipaysdk_guizhu__", OpenAuthTask.BizType.AccountAuth,bizParams, new OpenAuthTask.Callback() {
            @Override
            public void onResult(int resultCode, String msg, Bundle bundle) {
                Context ref = activityRef.get();
                // Only result code 9000, with the activity still reachable and a non-null bundle,
                // reaches the caller. Any other outcome, including an activity that has been
                // garbage-collected, returns without calling the callback at all.
                if (resultCode == 9000 && ref != null && bundle != null) {
                    if (callback != null) {
                        Map<String, String> result = new HashMap<>();
                        result.put("auth_code", bundle.getString("auth_code"));
                        callback.onComplete(result);
                    }
                }
            }
        }, true);
    }
}
