/*
 * Shows a web page inside a fragment. readArguments maps the integer type argument to one of three
 * configured URLs, and initView then wires the retry panel, the title bar and a configured WebView
 * before loading that URL. The WebView client records whether the main frame failed and switches
 * between the page and the retry panel, while WebViewHelper domain checks gate both navigation and
 * loading. A JavaScript bridge named jsHZG passes its events through the main-thread handler and
 * answers the page with onBrCallback calls. EventBus login and logout events are forwarded to page
 * functions, and the lifecycle callbacks pause, resume and finally release the WebView.
 */
package com.dravobex.guizhu.ui.stock.fragment;

import android.content.Context;
import android.graphics.Bitmap;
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
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.google.gson.Gson;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.BrH5CallbackBean;
import com.dravobex.guizhu.event.Constants;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.fragment.BaseRefreshFragment;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.ui.global.activity.StockShopActivity;
import com.dravobex.guizhu.ui.home.track.HomeTracker;
import com.dravobex.guizhu.ui.stock.contract.StockContract;
import com.dravobex.guizhu.ui.stock.presenter.StockPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.dravobex.guizhu.utils.LoadingDialogHelper;
import com.dravobex.guizhu.utils.SoftKeyboardHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.text.WebViewHelper;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements StockView so that it can own a StockPresenter; its click and handler-message
 * callbacks do nothing beyond instrumentation.
 */
public class CustomerFragment extends BaseRefreshFragment implements View.OnClickListener , HandlerUtils.OnHandlerReceiveMessageListener, StockContract.StockView {
    private WebView webView;
    /**
     * Host activity, set only in onAttach; it stays null for hosts other than MainActivity and
     * StockShopActivity, yet initView and the bridge both use it.
     */
    BaseFragmentActivity activity;
    private RelativeLayout topLayout;
    private TextView titleText;
    private View topLine;
    TextView netErrorText;
    RelativeLayout netErrorLayout;
    private WebJsBridge jsBridge;
    /**
     * Becomes false when the main frame reports an error during the current load; it is reset at
     * each page start and read when the page finishes.
     */
    Boolean pageLoadSuccess = true;
    /**
     * URL for the first load, chosen by type in readArguments; the retry click overwrites it with
     * the current history entry.
     */
    String url = null;
    int historyIndex;
    /**
     * Types 1, 2 and 3 each pick a URL and hide the title bar; any other value, including 0 when
     * no argument is given, shows the title bar instead.
     */
    private int type;
    /**
     * Bound to the main looper; handlerMessage is empty, so this handler only serves post() calls
     * from the bridge.
     */
    private Handler handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);

    /**
     * Delegates to createPresenter so that the base class receives a StockPresenter wired to this
     * view.
     */
    protected BasePresenter initPresenter() {
        return createPresenter();
    }

    @Override
    public void handlerMessage(Message msg) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both host types are stored as BaseFragmentActivity; any other host leaves the field
        // unset.
        if (context instanceof MainActivity) {
            this.activity = ((MainActivity) context);
        } else if (context instanceof StockShopActivity) {
            this.activity = ((StockShopActivity) context);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer;
    }

    @Override
    protected void initView(View view) {
        setRefreshEnabled(false);
        // Resizes the window when the keyboard opens so that page inputs stay visible, and keeps
        // the keyboard hidden on entry.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        initViews();

        // initViews has to run first, because onPageFinished switches netErrorLayout, which is
        // only looked up there.
        initWebView();

        SoftKeyboardHelper.attach(getActivity()).setAdjustResize(true);
    }

    @Override
    public void onActivityCreated(Bundle fragment) {
        super.onActivityCreated(fragment);
        SoftKeyboardHelper.attach(getActivity()).setAdjustResize(true);
    }

    private void initViews() {
        netErrorText = (TextView) findView(R.id.tv_net_error);
        netErrorLayout = (RelativeLayout) findView(R.id.rl_net_error);
        netErrorText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QAPMActionInstrumentation.onClickEventEnter(view, this);
                // Reads the current history entry so that url is non-empty for the check in
                // loadUrl; the reload itself targets the WebView's current URL.
                WebBackForwardList webBackForwardList = webView.copyBackForwardList();
                historyIndex = webBackForwardList.getCurrentIndex();
                WebHistoryItem item = webBackForwardList.getItemAtIndex(historyIndex);
                if (item != null) {
                    url = item.getUrl();
                }
                loadUrl(true);
                QAPMActionInstrumentation.onClickEventExit();
            }
        });
        topLayout = (RelativeLayout) findView(R.id.layout_top);
        titleText = (TextView) findView(R.id.tvTitle);
        topLine = findView(R.id.line_top);

        // Web-driven types hide the native title bar; the other branch builds a white bar with a
        // divider and pads the view below the status bar.
        if (type == 1 || type == 3 || type == 2) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            titleText.setText("\u6210\u4e3a\u5408\u4f19\u4eba");
            titleText.setTextSize(17);
            if (getContext() != null) {
                titleText.setTextColor(ContextCompat.getColor(getContext(), R.color.black));
            }
            topLine.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(R.color.white);
            if (getView() != null) {
                StatusBarUtil.setStatusBarPadding(mActivity, getView());
                getView().setBackgroundResource(R.color.white);
            }
        }
    }


    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void onPageShow() {
        // Dark status bar icons are used only for type 2, and only types 1 and 3 report a
        // wholesale page view.
        StatusBarUtil.setStatusBarDarkTheme(mActivity, type == 2);
        if (type == 1 || type == 3) {
            HomeTracker.INSTANCE.trackWholesalePage();
        }
    }

    /**
     * 实例化presenter层
     *
     * @return presenter
     */
    protected StockContract.StockBasePresenter createPresenter() {
        return new StockPresenter(this);
    }

    @Override
    protected void readArguments() {
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            // Example: type 3 loads appHomeBackUrl. With no arguments, or with a type outside 1 to
            // 3, url stays null and the first loadUrl shows the empty-URL toast instead of
            // loading.
            if (1 == type) {
                url = UrlConfig.appHomeUrl;
            } else if (3 == type) {
                url = UrlConfig.appHomeBackUrl;
            } else if (2 == type) {
                url = UrlConfig.partnerRecruitUrl;
            }
        }
    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        QAPMActionInstrumentation.onClickEventExit();
    }

    private void initWebView() {
        webView = (WebView) findView(R.id.fg_webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cached resources are used whenever they exist, even if expired; the network is used only
        // on a cache miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);

        String userAgentStr = webView.getSettings().getUserAgentString();
        // Appends an app tag and tracking info to the default agent, so the page can detect the
        // app host from each request.
        userAgentStr = userAgentStr + "app/com.example.guizhu "
                + TrackDeviceInfo.INSTANCE.getEncryptedTrackingInfo();
        webView.getSettings().setUserAgentString(userAgentStr);

        webView.setFocusableInTouchMode(true);
        webView.requestFocus();
        webView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Acts on key release only: Back steps through the page history while there is
                // one, and returning false at the first page lets the host handle Back.
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    //点击的是返回键
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (webView != null && webView.canGoBack()) {
                            webView.goBack();// 返回前一个页面
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // The bridge is built with the host activity, so it depends on onAttach having matched a
        // known host.
        jsBridge = new WebJsBridge(activity);
        jsBridge.setCallback(new WebJsBridge.WebJsCallback() {
            @Override
            public void onBrEvent(String name, String eventData) {
                if (handler == null) {
                    // Recreates the handler if it is missing, so bridge events still have a
                    // main-thread target.
                    handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), CustomerFragment.this);
                }
                // WebView calls must run on the UI thread, so the reply is posted to the main
                // looper rather than run on the caller's thread.
                handler.post(() -> dispatchBrCallback(name, eventData));
            }

            private void dispatchBrCallback(String name, String eventData) {
                String phone = UserPrefs.getPhone();
                // Combines the event name, a fixed "hzg" tag, the stored phone number and the raw
                // event data into one JSON payload.
                BrH5CallbackBean brH5CallbackBean = new BrH5CallbackBean(name, "hzg", phone, eventData);
                String event = new Gson().toJson(brH5CallbackBean);
                // The JSON object is inlined as the argument of the page's onBrCallback function.
                webView.loadUrl("javascript:onBrCallback(" + event + ")");
            }

            @Override
            public void onClose() {
                // A close request ends the screen only for type 3 hosted in StockShopActivity; in
                // every other case it is ignored.
                if (type == 3 &&activity instanceof StockShopActivity){
                    activity.finish();
                }
            }
        });
        // Registration happens before the first load, so the page sees jsHZG from its first
        // script.
        webView.addJavascriptInterface(jsBridge, "jsHZG");
        // Clearing the history first means Back cannot lead to anything older than the configured
        // URL.
        webView.clearHistory();
        loadUrl(false);

    }

    private WebViewClient webViewClient = new QAPMWebViewClient(0) {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // 拦截未通过域名校验的请求
            if (request == null || request.getUrl() == null || WebViewHelper.isDomainAllowed(request.getUrl().toString(), request.getRequestHeaders())) {
                if (!WebViewHelper.isDomainAllowed(view.getUrl())) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Each new load starts out optimistic; only a main-frame error during that load can
            // clear the flag.
            pageLoadSuccess = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Errors from subresources such as images leave the page marked successful; only
            // main-frame failures (or a null request) bring up the retry panel.
            if (request == null || request.isForMainFrame()) {
                pageLoadSuccess = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int errorCode = error.getErrorCode();
                CharSequence description = error.getDescription();
            }
            // The loading dialog is dismissed on error as well as in onPageFinished, so a failed
            // load never leaves it showing.
            LoadingDialogHelper.dismissLoading(activity);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            LoadingDialogHelper.dismissLoading(activity);
            // Relies on the order started, then error, then finished: the flag read here reflects
            // every main-frame error of this load.
            if (!pageLoadSuccess) {
                webView.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
            } else {
                webView.setVisibility(View.VISIBLE);
                netErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The certificate error is cancelled first, so the load with the bad certificate never
            // proceeds.
            handler.cancel();
            super.onReceivedSslError(view, handler, error);
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {

        }

        @Override
        public void onReceivedTitle(WebView web, String title) {
            super.onReceivedTitle(web, title);
            if (!TextUtils.isEmpty(title) && webView.getUrl().contains(title)) {

            }
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                         WebChromeClient.FileChooserParams fileChooserParams) {
            return true;
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOn(Constants.ResponseMarker onMarker) {
        if (webView != null) {
            WebViewHelper.executeJsNoCallback(webView, "appLogin");
        }
        if (type == 2) {
            reload();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOff(Constants.RequestMarker offMarker) {
        if (webView != null) {
            WebViewHelper.executeJsNoCallback(webView, "appLogout");
        }
        if (type == 2) {
            reload();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Registering in onCreate and unregistering in onDestroy keeps the subscription alive
            // across view recreation; failures are only logged.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops any bridge replies still queued before the fragment goes away.
            handler.removeCallbacksAndMessages(null);
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers is process-wide, so JavaScript timers pause in every WebView, not just
            // this one, until onResume resumes them.
            webView.pauseTimers();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // The view is released here rather than in onDestroy; from this point onward webView
            // is null, which the null checks elsewhere guard against.
            jsBridge = null;
            WebViewHelper.releaseWebView(webView);
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadUrl(boolean reload) {
        // An empty url shows a toast and skips loading entirely, even when reload is requested.
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("webView: error! url is empty!");
            return;
        }
        if (reload) {
            // A reload checks the domain of the URL currently shown, whereas a first load checks
            // the url field; a failed check silently does nothing.
            if (!WebViewHelper.isDomainAllowed(webView.getUrl()))
                return;
            webView.reload();
        } else {
            if (!WebViewHelper.isDomainAllowed(url)) {
                return;
            }
            webView.loadUrl(url);
        }
    }

    /**
     * Public entry point for callers such as the login events; it does nothing once the view has
     * been released.
     */
    public void reload() {
        if (webView == null)
            return;
        loadUrl(true);
    }

}
