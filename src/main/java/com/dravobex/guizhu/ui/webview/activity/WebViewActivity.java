/*
 * Hosts a web page in an AgentWeb WebView and styles the title bar and status bar from intent
 * extras and the URL's showNavbar parameter. onCreate binds the views and applies the bar style,
 * then initAgentWeb builds the WebView inside rootLayout, checks the URL with
 * WebViewHelper.isDomainAllowed, loads it, records a page-open event and registers one WebJsBridge
 * under three JavaScript names. Page calls come back through the bridge callback and drive the
 * title bar, auth flows, presenters and JS replies. The webViewClient field blocks navigation to
 * or from URLs that are not allowed, and it shares the pageLoaded flag with onPageFinished to
 * decide when the network-error layout shows. EventBus login events and lifecycle callbacks
 * forward into the page, and onDestroy tears down the WebView and unregisters from EventBus.
 */
package com.dravobex.guizhu.ui.webview.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.GlobalContext;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.OSUtils;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.BrH5CallbackBean;
import com.dravobex.guizhu.bean.TrackWebPageOpenUrl;
import com.dravobex.guizhu.event.Constants;
import com.dravobex.guizhu.event.Defaults;
import com.dravobex.guizhu.http.NetworkUtils;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.global.util.ShareHelper;
import com.dravobex.guizhu.ui.staging.helper.StagingOcrPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.dravobex.guizhu.ui.webview.utils.FileChooseChromeClient;
import com.dravobex.guizhu.ui.webview.utils.WebViewInitializer;
import com.dravobex.guizhu.utils.AlipayAuthHelper;
import com.dravobex.guizhu.utils.SoftKeyboardHelper;
import com.dravobex.guizhu.utils.StatusBarHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.social.PlatformType;
import com.dravobex.guizhu.utils.social.callback.ShareCallback;
import com.dravobex.guizhu.utils.social.log.LoggerUtil;
import com.dravobex.guizhu.utils.text.WebViewHelper;
import com.dravobex.guizhu.utils.track.TrackDispatcher;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;
import com.dravobex.guizhu.widget.dialog.LocationPermissionHelper;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebChromeClient;
import com.just.agentweb.WebViewClient;
import com.just.agentweb.filechooser.FileCompressor;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMJavaScriptBridge;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 通用H5页面容器，url中的showNavbar=0/showNavbar=1控制导航栏的隐藏/显示
 */
@Route(path = "/app/WebViewActivity")
public class WebViewActivity extends FragmentActivity implements View.OnClickListener,
        HandlerUtils.OnHandlerReceiveMessageListener, FileCompressor.FileCompressEngine {

    /**
     * Parent of the AgentWeb WebView and the view whose padding StatusBarHelper adjusts;
     * initAgentWeb needs it, so initViews must run first.
     */
    protected LinearLayout rootLayout;

    /**
     * Shown or hidden by intent extras, by showNavbar in the URL and by page calls through the
     * bridge, whichever runs last.
     */
    protected View titleLayout;

    protected TextView titleView;

    protected TextView rightTextView;

    private LinearLayout leftLayout;

    private RelativeLayout netErrorLayout;

    private TextView netErrorText;

    private View paddingView;

    private View splitView;

    private ImageView backImage;

    private String webTitle;

    /**
     * Stays null when the start URL fails the domain check, because initAgentWeb returns before
     * creating it; onDestroy checks for that.
     */
    private WebJsBridge jsCallback;

    protected AgentWeb agentWeb;

    /**
     * Kept in a field so onActivityResult and onRequestPermissionsResult can forward results to
     * the file chooser.
     */
    public WebChromeClient webChromeClient;

    /**
     * Set true at each page start and false on a load error; onPageFinished reads it to choose
     * whether the error layout shows.
     */
    Boolean pageLoaded = true;

    /**
     * Always this activity; the cast to FragmentActivity in onStagesOrderConfirm holds for that
     * reason.
     */
    private Context context;

    /**
     * Intent extra key; when true, applyBarStyle picks the header style from the colour under
     * navColorConfigKey.
     */
    public static String confirmOrderNavKey = "confirm_order_nav";

    public static String navColorConfigKey = "navColorConfig";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured.
        QAPMTraceEngine.startTracing(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // Any exception here is only printed, so agentWeb can stay null; later methods guard
        // against that with null checks or try blocks.
        try {
            this.context = this;
            setContentView(R.layout.activity_webview);

            initViews();


            // Only the non-transparent case pads rootLayout; a showNavbar value in the URL can
            // later replace either setting, because initTitleBar runs after this.
            if (getIntent().getBooleanExtra("WEB_BAR_TRANSPARENT", false)) {
                StatusBarHelper.setImmersive(this, true);
            } else {
                StatusBarHelper.setImmersive(this, false);
                StatusBarHelper.adjustRootPadding(this, rootLayout, false);
            }

            initAgentWeb(getIntent().getStringExtra("url"));
            // Registered after the WebView exists, so the login handlers can reach it; if an
            // earlier step throws, registration is skipped.
            EventBus.getDefault().register(this);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try block, so keyboard resizing is set up even if creation failed.
        SoftKeyboardHelper.attach(this).setAdjustResize(true);
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
        titleLayout = findViewById(R.id.layout_title);
        titleView = (TextView) findViewById(R.id.tvTitle);
        rightTextView = (TextView) findViewById(R.id.tvRight);
        leftLayout = (LinearLayout) findViewById(R.id.llLeft);
        netErrorLayout = (RelativeLayout) findViewById(R.id.rl_net_error);
        netErrorText = (TextView) findViewById(R.id.tv_net_error);
        paddingView = findViewById(R.id.view_padding);
        splitView = findViewById(R.id.view_split);
        backImage = (ImageView) findViewById(R.id.iv_webview_back);
        leftLayout.setOnClickListener(this);
        netErrorText.setOnClickListener(this);
        applyBarStyle();
    }

    private void applyBarStyle() {
        // Example: confirm_order_nav true with navColorConfig Color.WHITE gives the drawable
        // header, icon_back and white title text; any other colour, including the Color.BLACK
        // default, gives a white bar, ic_btn_back and a hidden title.
        if (getIntent().getBooleanExtra(confirmOrderNavKey, false)) {
            int mNavTxtColor = getIntent().getIntExtra(navColorConfigKey, Color.BLACK);
            if (mNavTxtColor == Color.WHITE) {
                applyBackground(R.drawable.bg_authentication_head);
                backImage.setImageResource(R.drawable.icon_back);
                titleView.setTextColor(mNavTxtColor);
            } else {
                applyWhiteBackground();
                backImage.setImageResource(R.drawable.ic_btn_back);
                titleView.setVisibility(View.GONE);
            }
        } else {
            applyWhiteBackground();
        }
    }

    /**
     * The same drawable goes on the root, title bar and divider so they read as one surface, and
     * paddingView is shown under it.
     */
    private void applyBackground(int resId) {
        rootLayout.setBackgroundResource(resId);
        titleLayout.setBackgroundResource(resId);
        splitView.setBackgroundResource(resId);
        paddingView.setVisibility(View.VISIBLE);
    }

    /**
     * The counterpart of applyBackground: white bars, a grey divider, and paddingView hidden.
     */
    private void applyWhiteBackground() {
        rootLayout.setBackgroundColor(Color.WHITE);
        titleLayout.setBackgroundColor(Color.WHITE);
        splitView.setBackgroundColor(Color.parseColor("#EDEDED"));
        paddingView.setVisibility(View.GONE);
    }

    /**
     * Switches the bar to a fixed result title with no back icon; onPayResult calls
     * applyWhiteBackground first, so paddingView ends up visible on a white bar.
     */
    private void showCommitResult() {
        backImage.setVisibility(View.GONE);
        paddingView.setVisibility(View.VISIBLE);
        StatusBarHelper.setImmersive(this, false);
        titleView.setTextColor(Color.BLACK);
        titleView.setText(getString(R.string.text_commit_result));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // agentWeb is null when onCreate failed, so there is no WebView to reuse.
        if (intent == null || agentWeb == null) {
            return;
        }
        String requestUrl = intent.getStringExtra("url");
        // A URL that is not allowed leaves both the current page and the stored intent unchanged.
        if (!WebViewHelper.isDomainAllowed(requestUrl, new Map[]{})) {
            return;
        }
        // initTitleBar reads the title and buttons from getIntent().
        setIntent(intent);
        initTitleBar(requestUrl);
        // 普通的请求
        agentWeb.getWebCreator().getWebView().loadUrl(requestUrl);
        // forceUrl is true for URLs the app opens itself and false for in-page navigation and
        // reloads.
        trackPageOpen(requestUrl, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOn(Constants.ResponseMarker requestMarker) {
        if (agentWeb != null) {
            agentWeb.getJsAccessEntrace().quickCallJs("appLogin");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOff(Constants.RequestMarker responseMarker) {
        if (agentWeb != null) {
            agentWeb.getJsAccessEntrace().quickCallJs("appLogout");
        }
    }

    private void initAgentWeb(final String url) {
        webChromeClient = new FileChooseChromeClient(this);
        // The -1, -1 layout parameters fill rootLayout; STRICT_CHECK, DISALLOW and
        // interceptUnkownUrl limit what pages can open outside this WebView.
        final AgentWeb.PreAgentWeb preAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
                .setAgentWebParent(rootLayout, new LinearLayout.LayoutParams(-1, -1))//传入AgentWeb的父控件
                .useDefaultIndicator(Color.parseColor("#FE7E41"))// 设置进度条颜色
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl() //拦截找不到相关页面的Scheme
                .createAgentWeb()
                .ready();
        agentWeb = preAgentWeb.get();
        String userAgent = preAgentWeb.get().getAgentWebSettings().getWebSettings().getUserAgentString();// 获取缺省 userAgent 然后在此基础上追加 新的字符串
        // The suffix is joined directly onto the default agent string, so pages see the default
        // value, then the app marker, then the encrypted tracking info.
        agentWeb.getAgentWebSettings().getWebSettings().setUserAgentString(userAgent + "app/com.dormefen.guizhu " + TrackDeviceInfo.INSTANCE.getEncryptedTrackingInfo());
        try {
            // 绑定JavaScript对象
            if (!UrlConfig.isTestEnv()) {
                // The monitoring bridge is added only outside the test environment, and any
                // failure is ignored so page loading goes on.
                agentWeb.getWebCreator().getWebView().addJavascriptInterface(QAPMJavaScriptBridge.getInstance(), "QAPMAndroidJsBridge");
            }
        } catch (Throwable e) {
        }
        // Runs before the domain check, so even a URL that is not allowed leaves a configured but
        // empty WebView.
        WebViewInitializer.getInstance().init(agentWeb.getWebCreator().getWebView(), getApplicationContext());
        // On a URL that is not allowed, nothing below runs: no load, title bar, file-access
        // settings or JS bridge.
        if (!WebViewHelper.isDomainAllowed(url, new Map[]{})) {
            return;
        }

        // 普通的请求
        preAgentWeb.go(url);
        trackPageOpen(url, true);
        initTitleBar(url);
        //允许file标签访问assets下的文件
        agentWeb.getAgentWebSettings().getWebSettings().setAllowFileAccessFromFileURLs(true);
        agentWeb.getAgentWebSettings().getWebSettings().setAllowUniversalAccessFromFileURLs(false);
        jsCallback = new WebJsBridge(this);
        // The page calls these methods through the bridge; the ones that touch views post to them
        // so the work runs on the UI thread.
        jsCallback.setCallback(new WebJsBridge.WebJsCallback() {
            @Override
            public void onSetTitle(final String value) {
                if (titleView == null) {
                    return;
                }
                titleView.post(() -> setTitleText(value));
            }

            private void setTitleText(String value) {
                titleView.setText(value);
            }

            @Override
            public void onClose() {
                WebViewActivity.this.finish();
            }

            @Override
            public void onShowTitleType(String type) {
                if (titleLayout == null) {
                    return;
                }
                // Only "0" hides the bar; any other value, null included, shows it.
                if ("0".equals(type)) {
                    titleLayout.post(this::hideTitleBarView);
                } else {
                    titleLayout.post(this::showTitleBarView);
                }
            }

            private void hideTitleBarView() {
                titleLayout.setVisibility(View.GONE);
            }

            private void showTitleBarView() {
                titleLayout.setVisibility(View.VISIBLE);
            }

            private void showTitleBarDelayed() {
                titleLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onShowTitle() {
                titleLayout.post(this::showTitleBarDelayed);
            }

            private void hideTitleBarDelayed() {
                titleLayout.setVisibility(View.GONE);
            }

            @Override
            public void onHideTitle() {
                titleLayout.post(this::hideTitleBarDelayed);
            }

            @Override
            public void onBindAlipay() {
                new AlipayAuthHelper().authorize(WebViewActivity.this, this::handleAlipayAuth);
            }

            // The authorize result map must hold a String under auth_code; if the code is missing
            // or the page is gone, no reply is sent.
            private void handleAlipayAuth(Map results) {
                String authCode = (String) results.get("auth_code");
                if (authCode != null && agentWeb != null) {
                    agentWeb.getJsAccessEntrace().quickCallJs("setAlipayAuthCode", authCode);
                }
            }

            @Override
            public void onBrEvent(String event, String reserve) {
                // A new main-looper handler is made for each event, and postBrCallback runs on it.
                new HandlerUtils.MyHandler(Looper.getMainLooper(), WebViewActivity.this).post(() -> postBrCallback(event, reserve));
            }

            private void postBrCallback(String event, String reserve) {
                String mobile = UserPrefs.getPhone();
                BrH5CallbackBean brCallbackBean = new BrH5CallbackBean(event, "hzg", mobile, reserve);
                // The Gson output is pasted in as the argument itself, so the page gets an object
                // literal rather than a quoted string.
                String json = new Gson().toJson(brCallbackBean);
                agentWeb.getWebCreator().getWebView().loadUrl("javascript:onBrCallback(" + json + ")");
            }

            @Override
            public void onPhotoTaken(String photoUrl) {
                WebViewHelper.executeJs(agentWeb.getWebCreator().getWebView(), "setPhotoBackToWeb", null, new Object[]{photoUrl});
            }

            @Override
            public void onCancel() {
                agentWeb.getWebCreator().getWebView().loadUrl("javascript:takePhotoCancel()");
            }

            @Override
            public void onWxAuthResult(String result) {
                agentWeb.getJsAccessEntrace().quickCallJs("setWxAuthResult", result);
            }

            @Override
            public void onStagesOrderConfirm(String result) {
                // Example: with a cached location the OCR check runs at once; otherwise
                // initLocation asks for location first, showing make_sure_location, and runs the
                // same check from its callback.
                StagingOcrPresenter presenter = new StagingOcrPresenter<>(WebViewActivity.this);
                Handler handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), WebViewActivity.this);
                if (LocationPermissionHelper.INSTANCE.isLocationCached()) {
                    presenter.requestOcrCheck(context, handler, result);
                } else {
                    LocationPermissionHelper.INSTANCE
                            .initLocation((FragmentActivity) context, getString(R.string.make_sure_location),
                                    () -> requestOcrAfterLocation(presenter, handler, result));
                }
            }

            private void requestOcrAfterLocation(StagingOcrPresenter presenter, Handler handler, String result) {
                presenter.requestOcrCheck(context, handler, result);
            }

            @Override
            public void onCodeReceived(String code) {
                // As SendSmsActivity hands its code on: the login screen beneath logs in by it.
                Defaults.RequestEvent event = new Defaults.RequestEvent();
                // mode and label are static, so they are set through the class, and the posted
                // instance carries no values of its own.
                Defaults.RequestEvent.mode = 4;
                Defaults.RequestEvent.label = code;
                EventBus.getDefault().post(event);
            }

            @Override
            public void onPayResult() {
                // Order matters: the white background hides paddingView, and showCommitResult then
                // shows it again above the result title.
                applyWhiteBackground();
                showCommitResult();
            }

            @Override
            public void onOpenAccount() {
                // A new presenter is made for each call; nothing is kept between calls.
                new StagingOcrPresenter<>(WebViewActivity.this).fetchMerchantWallet(context);
            }

            @Override
            public void onOpenBankList() {
                new StagingOcrPresenter<>(WebViewActivity.this).openBankCard(context);
            }

            @Override
            public void onSocialAuth(PlatformType type, ShareCallback callback) {
                ShareHelper helper = new ShareHelper();
                helper.shareMedia(WebViewActivity.this, type, callback);
            }

            @Override
            public void onLocationResult(String locationInfo) {
                // toJsLiteral makes sure the argument is valid JavaScript whether the text is JSON
                // or plain.
                agentWeb.getWebCreator().getWebView().loadUrl("javascript:onLocationComplete(" + toJsLiteral(locationInfo) + ")");
            }
        });
        Map<String, Object> jsInterfaceMap = new HashMap<>();
        jsInterfaceMap.put("jsHZG", jsCallback);
        jsInterfaceMap.put("jsSYT", jsCallback);
        jsInterfaceMap.put("jsAuthority", jsCallback);
        agentWeb.getJsInterfaceHolder().addJavaObjects(jsInterfaceMap);
    }

    /**
     * Example: {"a":1} parses to a JSONObject and is returned as JSON text; 12.5 stays a number;
     * null text becomes JSONObject.NULL, printed as null; a bare word like abc parses to a String
     * and comes back quoted as "abc"; unparseable text is quoted whole.
     */
    private static String toJsLiteral(String value) {
        try {
            Object parsed = new JSONTokener(value).nextValue();
            if (parsed instanceof String) {
                return JSONObject.quote((String) parsed);
            }
            return parsed.toString();
        } catch (Exception e) {
            return JSONObject.quote(value);
        }
    }

    private void initTitleBar(final String url) {
        //如果打开时传递了title参数，则使用传递的title
        webTitle = getIntent().getStringExtra("web_title");
        if (!TextUtils.isEmpty(webTitle)) {
            titleView.setText(webTitle);
        }

        boolean isHideTitle = getIntent().getBooleanExtra("web_title_hide", false);
        if (!isHideTitle) {
            titleLayout.setVisibility(View.VISIBLE);
        } else {
            titleLayout.setVisibility(View.GONE);
        }

        // Runs after the web_title_hide extra, so a showNavbar value in the URL takes precedence.
        updateNavbarVisibility(url);

        final String rightTitle = getIntent().getStringExtra("web_title_right");
        final String rightUrl = getIntent().getStringExtra("url_right");
        // Both the right title and its URL must be present for the right button to show.
        if (TextUtils.isEmpty(rightTitle) || TextUtils.isEmpty(rightUrl)) {
            rightTextView.setVisibility(View.GONE);
        } else {
            rightTextView.setText(rightTitle);
            rightTextView.setVisibility(View.VISIBLE);
            // The click handler is only attached when the title contains 合同; other titles show as
            // plain text.
            if (rightTitle.contains("合同")) {
                rightTextView.setOnClickListener(view -> openWebPage(rightUrl, rightTitle, view));
            }
        }
    }

    private static void openWebPage(final String rightUrl, final String rightTitle, View view) {
        // Example: a URL with both contractUri= and &saleContractUri= opens as it is, while a path
        // like x.pdf opens as UrlConfig.appPdfUrl + "x.pdf".
        if (rightUrl.contains("contractUri=") && rightUrl.contains("&saleContractUri=")) {
            ARouter.getInstance().build("webView")
                    .withString("web_title", rightTitle)
                    .withString("url", rightUrl)
                    .navigation();
        } else {
            String contractBaseUrl = UrlConfig.appPdfUrl + rightUrl;
            ARouter.getInstance().build("webView")
                    .withString("web_title", rightTitle)
                    .withString("url", contractBaseUrl)
                    .navigation();
        }
    }

    @Override
    protected void onPause() {
        // Wrapped in try so that a null agentWeb after a failed onCreate does not crash the pause.
        try {
            agentWeb.getWebLifeCycle().onPause();
        } catch (Exception e) {
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        try {
            agentWeb.getWebLifeCycle().onResume();
        } catch (Exception e) {

        }
        super.onResume();

        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        // Runs after super.onStart so the page is told about the foreground/background state after
        // the change.
        reportAppState();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
        reportAppState();
    }

    @Override
    protected void onDestroy() {
        try {
            // Any throw is caught for the whole block, so a failure in one step skips the steps
            // after it, EventBus unregistering included.
            super.onDestroy();
            if (jsCallback != null) {
                jsCallback.clearPendingCallbacks();
            }
            clearWebView();
            EventBus.getDefault().unregister(this);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Wipes cache, history and form data, hides the WebView and turns off JavaScript before
     * AgentWeb destroys it; onRenderProcessGone also calls this on a dead WebView.
     */
    private void clearWebView() {
        if (agentWeb.getWebCreator().getWebView() != null) {
            agentWeb.getWebCreator().getWebView().clearCache(true);
            agentWeb.getWebCreator().getWebView().clearHistory();
            agentWeb.getWebCreator().getWebView().clearFormData();
            agentWeb.getWebCreator().getWebView().setVisibility(View.GONE);
            agentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(false);
            agentWeb.getWebCreator().getWebView().onPause();
        }
        agentWeb.clearWebCache();
        agentWeb.getWebLifeCycle().onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (agentWeb != null) {
            // A null URL becomes an empty string so the contains checks below cannot throw.
            String url = agentWeb.getWebCreator().getWebView().getUrl() == null ? "" : agentWeb.getWebCreator().getWebView().getUrl();
            // Checked in order: result pages close, payresult and verify-result pages jump to the
            // fourth tab without closing, any other popEnabled=0 page swallows the press, and the
            // rest go back in WebView history or close.
            if (url.contains("cashierDesk/result.html") || url.contains("tk/order/success") ||
                    url.contains("h5pay.payment.example")) {
                WebViewActivity.this.finish();
            } else if (url.contains("container/payresult") || url.contains("app/verify-result?popEnabled=0")) {
                MainPageNavigator.INSTANCE.navigateFourthTab();
            } else if (url.contains("popEnabled=0")) {
                // do nothing
            } else {
                if (agentWeb.getWebCreator().getWebView().canGoBack()) {
                    agentWeb.back();
                } else {
                    super.onBackPressed();
                }
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        // The do-while(false) exists only so break can leave the branch early; the exit
        // instrumentation below still runs.
        do {
            if (v.getId() == R.id.llLeft) {
                onBackPressed();
            } else if (v.getId() == R.id.tv_net_error) {
                try {
                    // A reload happens only when the current URL passes the domain check;
                    // onPageFinished then hides or shows the error layout again.
                    if (WebViewHelper.isDomainAllowed(agentWeb.getWebCreator().getWebView().getUrl(), new Map[]{})) {
                        agentWeb.getUrlLoader().reload();
                        trackPageOpen(agentWeb.getWebCreator().getWebView().getUrl(), false);
                        break;
                    }
                } catch (Throwable e) {
                    break;
                }
            }
        } while (false);
        QAPMActionInstrumentation.onClickEventExit();
    }

    private void updateNavbarVisibility(String url) {
        //判断url里面是否携带showNavbar，有则动态隐藏与显示导航栏
        if (!TextUtils.isEmpty(url)) {
            // Example: showNavbar=0 hides the bar, sets an immersive dark status bar and pads the
            // root; showNavbar=1 shows it with no immersion; another value such as showNavbar=2
            // changes nothing.
            if (url.contains("showNavbar=")) {
                if (url.contains("showNavbar=0")) {
                    // Posted so the change runs on the UI thread after the pending layout pass.
                    titleLayout.post(this::hideTitleBar);
                    StatusBarHelper.setImmersive(this, true);
                    StatusBarUtil.setStatusBarDarkTheme(this, true);
                    StatusBarHelper.adjustRootPadding(this, rootLayout, true);
                } else if (url.contains("showNavbar=1")) {
                    titleLayout.post(this::showTitleBar);
                    StatusBarHelper.setImmersive(this, false);
                    StatusBarHelper.adjustRootPadding(this, rootLayout, false);
                }
            }
        }
    }

    private void hideTitleBar() {
        titleLayout.setVisibility(View.GONE);
    }

    private void showTitleBar() {
        titleLayout.setVisibility(View.VISIBLE);
    }

    public TextView getTitleView() {
        return titleView;
    }

    public String getWebTitle() {
        return webTitle;
    }

    /**
     * Reflects only the most recent page load: true until an error arrives after onPageStarted.
     */
    public Boolean getPageLoaded() {
        return pageLoaded;
    }

    /**
     * An instance field initializer, so it exists before onCreate calls initAgentWeb, even though
     * it is declared further down.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true cancels the navigation; the target is checked together with its
            // request headers.
            if (request != null && request.getUrl() != null &&
                    !WebViewHelper.isDomainAllowed(request.getUrl().toString(), new Map[]{request.getRequestHeaders()})) {
                return true;
            }
            // Navigation is also cancelled whenever the page currently shown fails the domain
            // check, whatever the target.
            if (!WebViewHelper.isDomainAllowed(view.getUrl(), new Map[]{})) {
                return true;
            }
            final String url = resolveRequestUrl(view, request);
            trackPageOpen(url, false);
            // Allowed navigations are recorded with forceUrl false, then AgentWeb's default
            // handling decides the load.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            //记录是否加载成功过
            pageLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Marks the current load as failed so onPageFinished can show the error layout.
            pageLoaded = false;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page with a certificate error does not load.
            handler.cancel();    //中断加载
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            try {
                if (!UrlConfig.isTestEnv()) {
                    QAPMJavaScriptBridge.getInstance().initFileJS(view);
                }
            } catch (Throwable e) {
            }
            // The error layout shows only when the load failed and the network is down; a failure
            // while online hides it.
            if (!pageLoaded && !NetworkUtils.isNetworkAvailable(WebViewActivity.this)) {
                netErrorLayout.setVisibility(View.VISIBLE);
            } else {
                netErrorLayout.setVisibility(View.GONE);
            }
            // about:blank always shows the error layout, whatever the check above decided.
            if ("about:blank".equals(url)) {
                netErrorLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            try {
                LoggerUtil.log("zzz", "onRenderProcessGone ");
                // onRenderProcessGone is only called on API 26 and above, so on 27+ this branch
                // always wins and the rebuild path below only runs on API 26. On 27+ the dead
                // WebView is detached and torn down and the page closes, since going back would use
                // it again. Returning true tells the system the app handled the crash, so it does
                // not kill the app.
                if (Build.VERSION.SDK_INT > 26) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    clearWebView();
                    finish();
                    return true;
                }
                // 判断是否为当前的webView
                if (view == agentWeb.getWebCreator().getWebView()) {
                    // The original URL is used to rebuild, and a URL that is not allowed ends
                    // handling here without rebuilding.
                    String url = view.getOriginalUrl();
                    if (!WebViewHelper.isDomainAllowed(url, new Map[]{})) {
                        return true;
                    }
                    ViewGroup viewGroup = (ViewGroup) view.getParent();
                    viewGroup.removeView(view); // 因为该异常后，整个WebView将无法使用,因此需要移除并销毁
                    clearWebView();
                    // initAgentWeb builds a new WebView in rootLayout and reloads the URL,
                    // replacing agentWeb and the bridge.
                    initAgentWeb(url);
                    trackPageOpen(url, false);
                    return true;
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            // Reached when the crashed view is not the current one or a step above threw; the
            // default handling then applies.
            return super.onRenderProcessGone(view, detail);
        }
    };

    @Override
    public void handlerMessage(Message msg) {
    }

    @Override
    public void compressFile(String path, Uri[] uris, ValueCallback<Uri[]> uriCallback) {
        // Passes the chosen URIs back unchanged, so picked files reach the page as selected.
        uriCallback.onReceiveValue(uris);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The file chooser gets every result first, before the request code 48 check below.
        if (webChromeClient != null && webChromeClient instanceof FileChooseChromeClient) {
            ((FileChooseChromeClient) webChromeClient).handleActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == 48) {
                // On success, the SCAN_RESULT extra is passed to the page's setScanResult
                // function.
                String code = data.getStringExtra("SCAN_RESULT");
                WebViewHelper.executeJs(agentWeb.getWebCreator().getWebView(), "setScanResult", null, new Object[]{code});
            }
        }
    }

    /**
     * Only pages whose URL contains shopping-cart are told; appState is 1 when OSUtils reports the
     * app in the background and 2 otherwise.
     */
    private void reportAppState() {
        try {
            JSONObject data = new JSONObject();
            if (!TextUtils.isEmpty(agentWeb.getWebCreator().getWebView().getUrl()) &&
                    agentWeb.getWebCreator().getWebView().getUrl().contains("shopping-cart")) {
                data.put("appState",
                        OSUtils.isBackground(GlobalContext.getContext().getPackageName()) ? 1 : 2);
                agentWeb.getJsAccessEntrace().quickCallJs("setAppState", data.toString());
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 请求权限回调
     *
     * @param requestCode  请求权限的 参数的
     * @param permissions  请求的权限组
     * @param grantResults 回调的结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards permission results so the file chooser can go on after the user answers.
        if (webChromeClient != null && webChromeClient instanceof FileChooseChromeClient) {
            ((FileChooseChromeClient) webChromeClient).handlePermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Failures are ignored so tracking never interrupts navigation; forceUrl is sent as "1" or
     * "0".
     */
    private void trackPageOpen(String pageUrl, boolean forceUrl) {
        try {
            // 跟踪埋点
            TrackDispatcher.track("hzgApp", "commonH5Page", "webPageOpenUrl_show",
                    new TrackWebPageOpenUrl(pageUrl,
                            UserPrefs.getUid(),
                            UserPrefs.getToken(),
                            forceUrl ? "1" : "0"), TrackDeviceInfo.getTrackingInfo());
        } catch (Throwable e) {

        }
    }

    private String resolveRequestUrl(WebView view, WebResourceRequest request) {
        String url = "";
        try {
            if (request != null && request.getUrl() != null) {
                url = request.getUrl().toString();
            } else {
                url = view.getUrl();
            }
            if (TextUtils.isEmpty(url) && request != null && request.getRequestHeaders() != null) {
                StringBuilder sb = new StringBuilder();
                for (String key : request.getRequestHeaders().keySet()) {
                    sb.append(" request key: ").append(key).append(" request value: " + request.getRequestHeaders().get(key));
                }
                url = sb.toString();
            }
            return url;
        } catch (Throwable e) {
        }
        return url;
    }

    public View getRootLayout() {
        return rootLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Instrumentation only; key handling is left to the superclass.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }
}
