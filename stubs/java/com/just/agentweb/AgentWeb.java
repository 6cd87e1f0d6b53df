// Replacement for com.just.agentweb.AgentWeb (AgentWeb, not served): the builder chain over a platform WebView that loads the URL and takes the JS objects.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Map;

public class AgentWeb {
    private static final String TAG = "AgentWeb";

    public enum SecurityType {
        /** Any object may be added to the page. */
        DEFAULT_CHECK,
        /** Only objects with @JavascriptInterface methods may be added to the page. */
        STRICT_CHECK
    }

    private final Activity activity;
    private final WebView webView;
    private final SecurityType securityType;

    private AgentWeb(CommonBuilder b) {
        activity = b.activity;
        securityType = b.securityType;
        webView = new WebView(activity);
        FrameLayout frame = new FrameLayout(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        if (b.indicatorColor != null) {
            ProgressBar bar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
            bar.setMax(100);
            bar.setProgressTintList(ColorStateList.valueOf(b.indicatorColor));
            bar.setVisibility(View.GONE);
            frame.addView(bar, new FrameLayout.LayoutParams(-1,
                    Math.round(2 * activity.getResources().getDisplayMetrics().density), Gravity.TOP));
            if (b.chromeClient != null) b.chromeClient.indicator = bar;
        }
        b.parent.addView(frame, b.layoutParams);
        WebViewClient client = b.viewClient != null ? b.viewClient : new WebViewClient();
        client.activity = activity;
        client.openOtherPageWays = b.openOtherPageWays;
        client.interceptUnknownUrl = b.interceptUnknownUrl;
        webView.setWebViewClient(client);
        webView.setWebChromeClient(b.chromeClient != null ? b.chromeClient : new WebChromeClient());
        applyDefaultSettings(webView.getSettings());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void applyDefaultSettings(WebSettings s) {
        s.setJavaScriptEnabled(true);
        s.setDomStorageEnabled(true);
        s.setDatabaseEnabled(true);
        s.setAllowFileAccess(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);
        s.setSupportZoom(true);
        s.setBuiltInZoomControls(false);
        s.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        s.setCacheMode(WebSettings.LOAD_DEFAULT);
        s.setTextZoom(100);
        new File(activity.getCacheDir(), AgentWebConfig.CACHE_DIR).mkdirs();
    }

    public static AgentBuilder with(Activity activity) {
        if (activity == null) throw new NullPointerException("activity can not be null");
        return new AgentBuilder(activity);
    }

    public WebCreator getWebCreator() {
        return () -> webView;
    }

    public IAgentWebSettings getAgentWebSettings() {
        return webView::getSettings;
    }

    public JsAccessEntrace getJsAccessEntrace() {
        return (method, params) -> {
            StringBuilder js = new StringBuilder(method).append('(');
            for (int i = 0; params != null && i < params.length; i++) {
                if (i > 0) js.append(',');
                js.append('\'').append(params[i] == null ? "" : params[i].replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")).append('\'');
            }
            js.append(')');
            webView.evaluateJavascript(js.toString(), null);
        };
    }

    public JsInterfaceHolder getJsInterfaceHolder() {
        return new JsInterfaceHolder() {
            @Override
            @SuppressLint("JavascriptInterface")
            public JsInterfaceHolder addJavaObjects(Map<String, Object> maps) {
                for (Map.Entry<String, Object> e : maps.entrySet()) {
                    Object o = e.getValue();
                    if (securityType == SecurityType.STRICT_CHECK && !hasJavascriptInterface(o)) {
                        Log.e(TAG, "object " + e.getKey() + " has no @JavascriptInterface method; not added");
                        continue;
                    }
                    webView.addJavascriptInterface(o, e.getKey());
                }
                return this;
            }
        };
    }

    private static boolean hasJavascriptInterface(Object o) {
        if (o == null) return false;
        for (Method m : o.getClass().getMethods()) if (m.isAnnotationPresent(JavascriptInterface.class)) return true;
        return false;
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle() {
            @Override
            public void onResume() {
                webView.onResume();
                webView.resumeTimers();
            }

            @Override
            public void onPause() {
                webView.onPause();
                webView.pauseTimers();
            }

            @Override
            public void onDestroy() {
                webView.stopLoading();
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) parent.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            }
        };
    }

    /**
     * Only reload is offered here. AgentWeb's own IUrlLoader also loads URLs and data and can stop
     * loading.
     */
    public IUrlLoader getUrlLoader() {
        return webView::reload;
    }

    /** Goes back in the page history; false when there is nothing to go back to. */
    public boolean back() {
        if (!webView.canGoBack()) return false;
        webView.goBack();
        return true;
    }

    public AgentWeb clearWebCache() {
        webView.clearCache(true);
        AgentWebConfig.clearDiskCache(activity);
        return this;
    }

    public interface WebCreator {
        WebView getWebView();
    }

    public interface IAgentWebSettings {
        WebSettings getWebSettings();
    }

    public interface JsAccessEntrace {
        /** Calls the page's global function method with the params as string arguments. */
        void quickCallJs(String method, String... params);
    }

    public interface JsInterfaceHolder {
        JsInterfaceHolder addJavaObjects(Map<String, Object> maps);
    }

    public interface WebLifeCycle {
        void onResume();

        void onPause();

        void onDestroy();
    }

    public interface IUrlLoader {
        void reload();
    }

    public static final class AgentBuilder {
        private final Activity activity;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams lp) {
            return new IndicatorBuilder(new CommonBuilder(activity, parent, lp));
        }
    }

    public static final class IndicatorBuilder {
        private final CommonBuilder common;

        IndicatorBuilder(CommonBuilder common) {
            this.common = common;
        }

        public CommonBuilder useDefaultIndicator(int color) {
            common.indicatorColor = color;
            return common;
        }
    }

    public static final class CommonBuilder {
        final Activity activity;
        final ViewGroup parent;
        final ViewGroup.LayoutParams layoutParams;
        Integer indicatorColor;
        WebChromeClient chromeClient;
        WebViewClient viewClient;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        boolean interceptUnknownUrl;

        CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
            this.activity = activity;
            this.parent = parent;
            this.layoutParams = layoutParams;
        }

        public CommonBuilder setWebChromeClient(WebChromeClient client) {
            chromeClient = client;
            return this;
        }

        public CommonBuilder setWebViewClient(WebViewClient client) {
            viewClient = client;
            return this;
        }

        public CommonBuilder setSecurityType(SecurityType type) {
            securityType = type;
            return this;
        }

        public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            openOtherPageWays = ways;
            return this;
        }

        /** Links with a scheme no app or page can handle are not loaded. */
        public CommonBuilder interceptUnkownUrl() {
            interceptUnknownUrl = true;
            return this;
        }

        public PreAgentWeb createAgentWeb() {
            if (parent == null) throw new NullPointerException("ViewGroup is null, please check your parameters.");
            return new PreAgentWeb(new AgentWeb(this));
        }
    }

    public static final class PreAgentWeb {
        private final AgentWeb agentWeb;

        PreAgentWeb(AgentWeb agentWeb) {
            this.agentWeb = agentWeb;
        }

        /** Settings are applied when the AgentWeb is made, so there is nothing left to prepare. */
        public PreAgentWeb ready() {
            return this;
        }

        public AgentWeb get() {
            return agentWeb;
        }

        /** Loads url (nothing for an empty url). */
        public AgentWeb go(String url) {
            if (!TextUtils.isEmpty(url)) agentWeb.webView.loadUrl(url);
            return agentWeb;
        }
    }
}
