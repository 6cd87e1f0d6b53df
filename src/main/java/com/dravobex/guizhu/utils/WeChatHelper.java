/*
 * Wraps the WeChat SDK for opening mini programs and for login. launchMiniProgram builds and sends
 * a WXLaunchMiniProgram request. launchMiniProgramWithChannel adds a channel query parameter and
 * picks the trial build in the test environment. authorizeWeChat runs a chain of callbacks:
 * platform authorization yields a code, OAuthApi trades it for a token map, and loginWithToken
 * merges in user info before the AuthCallback receives the map. Each public entry point first
 * checks that WeChat is installed and returns without calling back if it is not.
 */
package com.dravobex.guizhu.utils;

import android.content.Context;

import com.blankj.utilcode.util.AppUtils;
import com.dravobex.guizhu.MyApplication;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.social.PlatformType;
import com.dravobex.guizhu.utils.social.ShareManager;
import com.dravobex.guizhu.utils.social.auth.AuthCallback;
import com.dravobex.guizhu.utils.social.auth.AuthListener;
import com.dravobex.guizhu.utils.social.oauth.OAuthApi;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * @des 微信小程序跳转工具
 */
public class WeChatHelper {

    /**
     * 跳转到微信小程序
     *
     * @param path    小程序页面路径，可带参数
     * @param version 小程序版本,1-开发版, 2-体验版, 其他为正式版本
     */
    public static void launchMiniProgram(Context context, String path, String wxCompanyId, int version) {
        // Without WeChat installed, the request is never built.
        if (!isWeChatInstalled()) return;
        IWXAPI wxapi = WXAPIFactory.createWXAPI(context.getApplicationContext(), "");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = wxCompanyId; // 填小程序原始 id
        req.path = path;                  // 拉起小程序页面的可带参路径
        // The caller's 1 and 2 map straight to the SDK's miniprogramType; any other value, 0
        // included, selects 0.
        if (1 == version) {
            req.miniprogramType = 1; // 可选打开 开发版，体验版和正式版
        } else if (2 == version) {
            req.miniprogramType = 2;
        } else {
            req.miniprogramType = 0;
        }
        wxapi.sendReq(req);
    }

    /**
     * 跳转到微信小程序 渠道
     *
     * @param path    小程序页面路径，可带参数
     */
    public static void launchMiniProgramWithChannel(Context context, String path) {
        String channel;
        //线上测试环境
        if (UrlConfig.isTestEnv()) {
            channel = "24680";
        } else {
            channel = "";
        }
        // Adds "&" if the path already has a query, else "?". In the test environment "pages/home"
        // becomes "pages/home?channel=24680" and opens version 2; otherwise version 0 falls into
        // the release branch.
        launchMiniProgram(context, path + (path.contains("?") ? "&" : "?") + "channel=" + channel, "",
                UrlConfig.isTestEnv() ? 2 : 0);
    }

    /**
     * 微信授权
     */
    public static void authorizeWeChat(AuthCallback callback) {
        // When WeChat is missing the callback is never invoked, so a caller waiting on it gets no
        // result.
        if (!isWeChatInstalled()) return;
        ShareManager.getInstance(MyApplication.instance).authorize(PlatformType.WEIXIN, new AuthListener() {

            @Override
            public void onComplete(PlatformType platform_type, Map<String, String> data) {
                String authCode = data.get("code");
                // A missing code ends the flow without calling back.
                if (null == authCode) return;
                //app和后台交换token
                OAuthApi.getAccessToken("", "", authCode, new OAuthApi.OAuthCallback() {
                    @Override
                    public void onSuccess(Map<String, Object> data) {
                        if (callback != null) {
                            // authResult 1 marks success; the token response map itself is
                            // extended and passed on to the user-info step.
                            data.put("authResult", 1);
                            // If this map lacks openid or access_token, loginWithToken does
                            // nothing and the callback is never called.
                            loginWithToken(data, callback);
                        }

                    }

                    @Override
                    public void onFailure(String info) {
                        if (callback != null) {
                            // Failures always carry authResult 0 plus failMessage; onError and
                            // onCancel build the same shape.
                            Map<String, Object> newdata = new HashMap<>();
                            newdata.put("authResult", 0);
                            newdata.put("failMessage", info);
                            callback.onAuthorization(newdata);
                        }
                    }
                });
            }

            @Override
            public void onError(PlatformType platform_type, String err) {
                Map<String, Object> newdata = new HashMap<>();
                newdata.put("authResult", 0);
                newdata.put("failMessage", "用户拒绝授权");
                if (callback != null) {
                    callback.onAuthorization(newdata);
                }
            }

            @Override
            public void onCancel(PlatformType platform_type) {
                Map<String, Object> newdata = new HashMap<>();
                newdata.put("authResult", 0);
                newdata.put("failMessage", "用户取消授权");
                if (callback != null) {
                    callback.onAuthorization(newdata);
                }
            }
        });
    }

    /**
     * 授权后使用token获取用户信息
     */
    public static void loginWithToken(Map<String, Object> data, AuthCallback callback) {
        if (!isWeChatInstalled()) return;
        if (data != null && data.get("openid") != null && data.get("access_token") != null) {
            OAuthApi.getUserInfo((String) data.get("openid"), (String) data.get("access_token"), new OAuthApi.OAuthCallback() {
                @Override
                public void onSuccess(Map<String, Object> info) {
                    if (callback != null) {
                        // User info is merged into the token map, overwriting any key the two
                        // share.
                        data.putAll(info);
                        callback.onAuthorization(data);
                    }
                }

                @Override
                public void onFailure(String info) {
                    if (callback != null) {
                        // A failed profile lookup still reports the token map, so the caller sees
                        // authResult 1 without user info.
                        callback.onAuthorization(data);
                    }
                }
            });
        }
    }


    /**
     * 是否安装微信
     */
    public static boolean isWeChatInstalled() {
        // Checks by the WeChat package name com.tencent.mm.
        if (!AppUtils.isAppInstalled("com.tencent.mm")) {
            ToastUtil.showShort("");
            return false;
        }
        return true;
    }
}
