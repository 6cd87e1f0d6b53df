/*
 * Guards and drives the app's WebViews. isDomainAllowed decides whether a URL may load, based on
 * interceptMode and the allowedDomains and riskKeywords sets, and reports every refused URL
 * through TrackDispatcher. setInterceptMode changes the mode and extends the allow list at
 * runtime. The rest builds javascript: call strings with escaped string arguments, runs them on
 * the view's UI thread, and tears WebViews down either by clearing them or by fully destroying
 * them.
 */
package com.dravobex.guizhu.utils.text;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.dormefen.comlib.utils.LogUtil;
import com.dormefen.comlib.utils.OSUtils;
import com.dravobex.guizhu.bean.TrackDomainIntercept;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.track.TrackDispatcher;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class WebViewHelper {
    /**
     * 允许的域名
     */
    public static Set<String> allowedDomains = new HashSet<>(Arrays.asList(
            "",
            "lifeapp.example",
            "",
            "insurer.example",
            "billpay.example",
            "",
            "groupsite.example",
            "",
            "alipay.com",
            "mikecrm.com",
            "billing.example",
            "assets.example",
            "tencentcloudapi.com",
            "tenpay.com",
            "",
            "lending.example",
            "",
            "",
            "alipayclient",
            "alipay",
            "weixin",
            "fadada.com",
            "esign.example"
    ));
    /**
     * In mode 2, these keywords are searched for in the part of the URL before the matched domain.
     */
    public static Set<String> riskKeywords = new HashSet<>(Arrays.asList(new String[]{
            "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", ""
    }));

    /**
     * 0 allows everything, 1 requires a domain match, and 2 also checks the text before the match;
     * any other value refuses every URL.
     */
    public static int interceptMode = 0;

    /**
     * 判断是否在允许的域名中
     */
    public static boolean isDomainAllowed(String url, Map<String, String>... params) {
        if (TextUtils.equals("product", "local")){
            return true;
        }
        //自定义host
        if (UserPrefs.isCustomHost()) {
            // A custom host set in UserPrefs bypasses all checks.
            return true;
        }
        if (interceptMode == 0) {
            return true;
        } else if (interceptMode == 1) {
            for (String domain : allowedDomains) {
                if (matchesDomain(url, domain)) {
                    return true;
                }
            }
        } else if (interceptMode == 2) {
            for (String domain : allowedDomains) {
                int index = matchesDomain(url, domain) ? url.indexOf(domain) : -1;
                if (index >= 0) {
                    String preUrl = url.substring(0, index);
                    boolean inRiskKeywords = false;
                    for (String riskKeyword : riskKeywords) {
                        if (preUrl.contains(riskKeyword)) {
                            inRiskKeywords = true;
                            break;
                        }
                    }
                    // When a risk keyword appears, the URL passes only if the prefix itself
                    // contains an allowed domain.
                    if (inRiskKeywords) {
                        for (String allowedDomain : allowedDomains) {
                            if (preUrl.contains(allowedDomain)) {
                                return true;
                            }
                        }
                    } else {
                        return true;
                    }
                    // Only the first domain that matches, in the set's iteration order, is
                    // examined; no later domain is tried.
                    break;
                }
            }
        }

        // Every refusal in every mode reaches this point, so each one is tracked.
        reportIntercept(url, params);
        return false;
    }

    /**
     * 判断url的host是否为该域名或其子域名，或url的scheme是否对应该项
     */
    private static boolean matchesDomain(String url, String domain) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(domain)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String entry = domain.toLowerCase(Locale.ROOT);
        String host = uri.getHost();
        if (!TextUtils.isEmpty(host)) {
            host = host.toLowerCase(Locale.ROOT);
            // The "." prefix keeps "notalipay.com" from matching "alipay.com", while
            // "m.alipay.com" does match.
            if (host.equals(entry) || host.endsWith("." + entry)) {
                return true;
            }
        }
        String scheme = uri.getScheme();
        // This is a prefix test: entry "alipay" matches the schemes "alipay", "alipays" and
        // "alipayclient".
        return scheme != null && scheme.toLowerCase(Locale.ROOT).startsWith(entry);
    }

    public static void reportIntercept(String url, Map<String, String>... params) {
        Map<String, String> param = null;
        // Only the first varargs map is reported; any extra maps are ignored.
        if (params != null && params.length != 0) {
            param = params[0];
        }

        // The event carries the URL with user id, token, group and role from UserPrefs, plus
        // device tracking info.
        TrackDispatcher.track("", "",
                "domainIntercept_show",
                new TrackDomainIntercept(url, param, UserPrefs.getUid(), UserPrefs.getToken(),
                        UserPrefs.getGroupId(), UserPrefs.getRoleId()),
                TrackDeviceInfo.getTrackingInfo());
    }

    /**
     * 设置拦截模式,动态设置拦截内容
     */
    public static void setInterceptMode(int interceptMode, ArrayList<String> domains) {
        WebViewHelper.interceptMode = interceptMode;
        if (domains != null && !domains.isEmpty()) {
            // Domains are only ever added here; a null or empty list keeps the current set and
            // just changes the mode.
            allowedDomains.addAll(domains);
        }
    }

    /**
     * 执行H5的js函数
     *
     * @param webView       WebView实例
     * @param methodName    函数名
     * @param callback      返回字符串
     * @param methodParams  函数参数
     */
    public static void executeJs(WebView webView, String methodName, ValueCallback<String> callback, Object... methodParams) {
        // The script is built on the calling thread; only its evaluation is posted to the view.
        final String js = buildJsCall(methodName, methodParams);
        LogUtil.d("execute JS code %s", js);
        webView.post(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript, from API 19, returns the result to callback; older devices
                // use loadUrl, which never calls callback.
                if (OSUtils.hasKitKat_19()) {
                    webView.evaluateJavascript(js, callback);
                } else {
                    webView.loadUrl(js);
                }
            }
        });
    }

    /**
     * 执行H5的js函数（不指定回调）
     *
     * @param webView       WebView实例
     * @param methodName    函数名
     * @param methodParams  函数参数
     */
    public static void executeJsNoCallback(WebView webView, String methodName, Object... methodParams) {
        executeJs(webView, methodName, null, methodParams);
    }

    /**
     * 构建javascript脚本
     *
     * @param methodName 函数名
     * @param params     函数参数
     */
    public static String buildJsCall(String methodName, Object... params) {
        StringBuilder jsParams = new StringBuilder();
        StringBuilder jsBuilder = new StringBuilder();
        //参数统一转义后用单引号包裹
        for (Object param : params) {
            if (jsParams.length() > 0) {
                jsParams.append(",");
            }
            jsParams.append("'");
            // Backslashes are escaped first so the ones added for quotes and newlines are not
            // doubled. buildJsCall("f", "it's", 1) yields javascript:f('it\'s','1'); numbers
            // become strings too.
            jsParams.append(String.valueOf(param).replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n").replace("\r", "\\r"));
            jsParams.append("'");
        }
        // With no parameters the result is "javascript:f()".
        jsBuilder.append("javascript:").append(methodName).append("(").append(jsParams).append(")");
        return jsBuilder.toString();
    }

    /**
     * 销毁WebView
     */
    public static void destroyWebView(WebView webView) {
        if (null != webView) {
            webView.setVisibility(View.GONE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.freeMemory();
            webView.clearView();
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                parent.removeView(webView);
            }
            // Unlike releaseWebView, this never calls destroy(), so the WebView object stays alive
            // after this page-clearing script.
            webView.loadUrl("javascript:document.body.innerHTML='';");
        }
        // Logged even when webView is null.
        LogUtil.d("WebView %s", "destroy");
    }

    /**
     * 释放并销毁 WebView
     */
    public static void releaseWebView(WebView webView) {
        if (null != webView) {
            // Stops loading and blanks the page before clearing and detaching. destroy() comes
            // last, after removal from the parent, and the view must not be used after it.
            webView.stopLoading();
            webView.setVisibility(View.GONE);
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(false);
            webView.loadUrl("about:blank");
            webView.clearCache(true);
            webView.clearHistory();
            webView.clearFormData();
            webView.clearSslPreferences();
            webView.freeMemory();
            webView.clearView();
            webView.removeAllViews();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (null != parent) {
                parent.removeView(webView);
            }
            webView.destroy();
        }
        LogUtil.d("WebView %s", "destroy");
    }

}
