/*
 * Hosts a pooled WebView that shows one of three H5 pages, chosen by the "type" argument, and
 * wires that page to the app. readArguments picks type and url. initView then runs initViews,
 * which builds the native top bar and the retry link, and then setupWebView, which configures the
 * WebView, attaches the JS bridge and calls loadPage. The WebViewClient's pageLoaded flag decides
 * in onPageFinished whether the error layout or the page is shown. The location permission state
 * is cached in authChangeJson and pushed to the page only when it changes, and EventBus login and
 * logout events are forwarded to the page's JavaScript.
 */
package com.dravobex.guizhu.ui.stock.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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
import android.view.ViewGroup;
import android.view.ViewParent;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.fragment.BaseRefreshFragment;
import com.dravobex.guizhu.ui.global.activity.MainActivity;
import com.dravobex.guizhu.ui.global.activity.StockShopActivity;
import com.dravobex.guizhu.ui.global.util.WebViewPool;
import com.dravobex.guizhu.ui.home.track.HomeTracker;
import com.dravobex.guizhu.ui.stock.contract.StockContract;
import com.dravobex.guizhu.ui.stock.presenter.StockPresenter;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.ui.webview.WebJsBridge;
import com.dravobex.guizhu.utils.SoftKeyboardHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.text.WebViewHelper;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;
import com.dravobex.guizhu.widget.dialog.LocationPermissionHelper;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMWebViewClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class WebViewFragment extends BaseRefreshFragment implements
        View.OnClickListener,
        HandlerUtils.OnHandlerReceiveMessageListener,
        StockContract.StockView
{
    /**
     * Last location-auth JSON built at startup or sent to the page; empty means nothing is
     * recorded yet, and refreshLocationAuth compares against it so unchanged states are never
     * re-sent.
     */
    private String authChangeJson = "";

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * Set only when the host is MainActivity or StockShopActivity; initView uses it without a null
     * check, so the fragment expects one of these two hosts.
     */
    BaseFragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            activity = (MainActivity) context;
        } else if (context instanceof StockShopActivity) {
            activity = (StockShopActivity) context;
        }
    }

    @Override
    protected void initView(View root) {
        setRefreshEnabled(false);
        // Keeps the keyboard hidden on entry and resizes the window when it opens, so page inputs
        // are not covered.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initViews();
        // Must follow initViews, because setupWebView inserts the WebView into topLayout's parent.
        setupWebView();
        SoftKeyboardHelper.attach(getActivity()).setAdjustResize(true);
        // The return value is ignored; the call only seeds authChangeJson with the current state
        // so the first refreshLocationAuth sends nothing unless the state has changed.
        buildAuthChangeJson();
    }

    /**
     * Gives "open" only when both coarse and fine location permissions are granted and location is
     * switched on; for example, fine granted but location off gives {"authChange":"close"}. Any
     * exception returns "" and leaves the cache as it was.
     */
    private String buildAuthChangeJson() {
        try {
            JSONObject object = new JSONObject();
            boolean hasPermission = (
                    PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) &&
                            PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION));
            boolean locationAuth = hasPermission && LocationPermissionHelper.INSTANCE.isLocationEnabled(mActivity);
            String authChange = locationAuth ? "open":"close";
            object.put("authChange", authChange);
            // Only the first successful build fills the cache; later calls leave its update to
            // refreshLocationAuth.
            if (TextUtils.isEmpty(authChangeJson)) {
                authChangeJson = object.toString();
            }
            return object.toString();
        } catch (Throwable throwable) {
        }
        return "";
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
            public void onClick(View v) {
                QAPMActionInstrumentation.onClickEventEnter(v, this);

                // Retry reads the current history entry into url; if there is none, url keeps its
                // previous value. loadPage(true) reloads webView.getUrl() and checks url only for
                // emptiness.
                WebBackForwardList list = webView.copyBackForwardList();
                currentIndex = list.getCurrentIndex();
                WebHistoryItem item = list.getItemAtIndex(currentIndex);
                if (item != null) {
                    url = item.getUrl();
                }
                loadPage(true);

                QAPMActionInstrumentation.onClickEventExit();
            }
        });
        topLayout = (RelativeLayout) findView(R.id.layout_top);
        titleText = (TextView) findView(R.id.tvTitle);
        topLine = findView(R.id.line_top);
        // Types 1, 2 and 3 hide the native bar; any other type, including 0 when no argument is
        // given, shows a white bar with a fixed title.
        if(type == 1 || type == 3 || type == 2) {
            topLayout.setVisibility(View.GONE);
        } else {
            topLayout.setVisibility(View.VISIBLE);
            titleText.setText("成为合伙人");
            titleText.setTextSize(17);
            if (getContext()!=null){
                titleText.setTextColor(ContextCompat.getColor(getContext(),R.color.black));
            }
            topLine.setVisibility(View.VISIBLE);
            topLayout.setBackgroundResource(R.color.white);
            // Status-bar padding and the white background are applied only when the root view is
            // available.
            if (getView()!=null)
            {
                StatusBarUtil.setStatusBarPadding(mActivity, getView());
                getView().setBackgroundResource(R.color.white);
            }
        }
    }

    @Override
    protected void onPageShow() {
        // Only the partner page (type 2) gets a dark status-bar theme; types 1 and 3 also log a
        // page view.
        boolean isMerchantType = type == 2;
        StatusBarUtil.setStatusBarDarkTheme(mActivity, isMerchantType);
        if(type == 1 || type == 3) {
            HomeTracker.INSTANCE.trackWholesalePage();
        }
    }

    protected StockContract.StockBasePresenter newPresenter(){
        return new StockPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_customer_new;
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void readArguments(){
        // The type defaults to 0 when the key is absent. 1 maps to appHomeUrl, 3 to appHomeBackUrl
        // and 2 to partnerRecruitUrl; any other type leaves url null, so loadPage shows its error
        // toast and loads nothing.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            if(1 == type) {
                String host = UrlConfig.appHomeUrl;
                url = host;
            } else if(3 == type) {
                String host = UrlConfig.appHomeBackUrl;
                url = host;
            } else if (2 == type)
            {
                String host = UrlConfig.partnerRecruitUrl;
                url = host;
            }
        }
    }

    @Override
    public void onClick(View v) {
        QAPMActionInstrumentation.onClickEventEnter(v, this);

        QAPMActionInstrumentation.onClickEventExit();
    }

    private WebView webView;
    private RelativeLayout topLayout;
    private TextView titleText;
    private View topLine;
    private WebJsBridge jsBridge;
    private int type;
    /**
     * Reset to true when each page starts and set false by a main-frame error; onPageFinished
     * reads it to choose between the page and the error layout.
     */
    Boolean pageLoaded = true;
    TextView netErrorText;
    RelativeLayout netErrorLayout;
    /**
     * History index of the entry the retry link reloads.
     */
    int currentIndex;
    String url = null;
    /**
     * Main-looper handler used to move bridge callbacks onto the UI thread; its pending posts are
     * removed in onDestroyView and onDestroy.
     */
    private Handler handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);



    private void setupWebView() {
        // A pooled WebView may still be attached to an old parent, and addView fails for a view
        // that already has one, so it is detached first.
        webView = WebViewPool.getInstance().obtain(getActivity());
        if (webView == null) {
            webView = new WebView(getActivity());
        }
        ViewParent root = webView.getParent();
        if (root != null) {
            ((ViewGroup) root).removeView(webView);
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(0, 0, 0, 0);

        ViewGroup parent = (ViewGroup) topLayout.getParent();
        parent.addView(webView, params);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Stays hidden until onPageFinished sees a successful load and the logo delay ends.
        webView.setVisibility(View.GONE);

        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cached resources are used even when expired, and the network is used only when nothing
        // is cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        String ua = webView.getSettings().getUserAgentString();
        // Appends an app marker and device tracking info to the default user agent so the page can
        // recognise the app.
        webView.getSettings().setUserAgentString(ua + "app/com.example.app " + TrackDeviceInfo.INSTANCE.getEncryptedTrackingInfo());
        webView.setFocusableInTouchMode(true);
        webView.requestFocus();

        // On key release, Back walks the page's own history; otherwise it returns false so the
        // host handles it, for example on the first page.
        webView.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    }
                }
                return false;
            }
        });

        jsBridge = new WebJsBridge(activity);
        jsBridge.setCallback(new WebJsBridge.WebJsCallback() {
            @Override
            public void onBrEvent(String eventName, String args) {
                // JavaScript interface methods run off the UI thread, while WebView calls must run
                // on it, so each bridge event is posted to the main looper.
                if (handler == null) {
                    handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), WebViewFragment.this);
                }
                handler.post(() -> sendBrCallback(eventName, args));
            }
            private void sendBrCallback(String event, String args) {
                String userPhone = UserPrefs.getPhone();
                // The bean holds the event name, a fixed "hzg" tag, the stored phone and the raw
                // args; its Gson JSON becomes the object-literal argument to onBrCallback.
                BrH5CallbackBean callbackBean = new BrH5CallbackBean(event, "hzg", userPhone, args);
                String json = new Gson().toJson(callbackBean);
                String js = "javascript:onBrCallback(" + json + ")";
                if (webView != null) {
                    webView.loadUrl(js);
                }
            }
            @Override
            public void onClose() {
                // Closing is honoured only for type 3 inside StockShopActivity; in other cases the
                // request is ignored.
                if (type == 3 && activity instanceof StockShopActivity) {
                    activity.finish();
                }
            }

            @Override
            public void onLocationLoading(String title) {
                // The title is ignored; the page's request only triggers a re-check, which pushes
                // the state only if it changed.
                handler.post(() -> refreshLocationAuth());
            }

            @Override
            public void onLocationAuth(String param) {
                handler.post(() -> {
                    if (webView != null) {
                        // param is inserted verbatim into the script, so the bridge must pass a
                        // valid JavaScript expression.
                        webView.loadUrl("javascript:onLocationComplete2(" + param + ")");
                    }
                });
            }
        });
        // The page reaches the bridge as window.jsHZG.
        webView.addJavascriptInterface(jsBridge, "jsHZG");
        // Clears any back history a pooled WebView carries, so Back cannot return to a page from
        // its earlier use.
        webView.clearHistory();

        loadPage(false);
    }

    /**
     * On a login event, the page's appLogin function is called; the partner page (type 2) is also
     * reloaded so it renders for the new session.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOn(Constants.ResponseMarker floatMarker) {
        if (webView != null) {
            WebViewHelper.executeJsNoCallback(webView, "appLogin");
        }
        if (type == 2) {
            reloadPage();
        }
    }

    /**
     * Mirrors LoginOn for logout, calling appLogout.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void LoginOff(Constants.RequestMarker floatMarker) {
        if (webView != null) {
            WebViewHelper.executeJsNoCallback(webView, "appLogout");
        }
        if (type == 2) {
            reloadPage();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Paired with the unregister in onDestroy; a failed registration is printed and
            // otherwise ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Drops posted bridge callbacks so none run after the fragment is gone.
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
            // pauseTimers applies to every WebView in the process, so onResume must resume them
            // again.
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
        // The user may have changed the permission or location setting while away, so the state is
        // re-checked on every resume.
        refreshLocationAuth();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show; when nothing changed, the comparison keeps it silent.
        refreshLocationAuth();
    }

    /**
     * For example, with {"authChange":"close"} cached, granting permission and turning location on
     * builds the "open" JSON, which differs, so locationAuthChangeCallBack receives it and it
     * becomes the cache; an identical later call returns early. If webView is null the exception
     * is swallowed before the cache update, so a later call sends the change again.
     */
    public void refreshLocationAuth() {
        try {
            // location
            String json = buildAuthChangeJson();
            if (TextUtils.equals(json, authChangeJson)) {
                return;
            }
            String js = "javascript:locationAuthChangeCallBack(" + json + ")";
            webView.loadUrl(js);
            authChangeJson = json;
        } catch (Throwable err) {
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            jsBridge = null;
            // Removes pending posts before the WebView is released; setting webView to null makes
            // the null checks in the remaining callbacks skip their work.
            handler.removeCallbacksAndMessages(null);
            WebViewPool.getInstance().recycle(webView);
            WebViewHelper.destroyWebView(webView);
            webView = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A reload re-requests the WebView's current URL, while a first load uses url; either way the
     * target must pass the domain check, or the call returns silently.
     */
    private void loadPage(boolean isReload) {
        if (TextUtils.isEmpty(url)) {
            ToastUtil.showShort("webView: error! url is empty!");
            return;
        }
        if (isReload) {
            if (!WebViewHelper.isDomainAllowed(webView.getUrl())) {
                return;
            }
            webView.reload();
        } else {
            if (!WebViewHelper.isDomainAllowed(url)) {
                return;
            }
            webView.loadUrl(url);
        }
    }

    /**
     * onReceivedTitle returns early in both branches, so page titles are never shown in the native
     * bar.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            if (TextUtils.isEmpty(title)) {
                return;
            }
            if(view.getUrl().contains(title)) {
                return;
            }
        }

        @Override
        public void onProgressChanged(WebView webView, int i) {
        }

        @Override
        public boolean onShowFileChooser(WebView mWebView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
            return true;
        }
    };

    private WebViewClient webViewClient = new QAPMWebViewClient(0) {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            if (request != null && request.getUrl() != null && !WebViewHelper.isDomainAllowed(request.getUrl().toString(), request.getRequestHeaders())) {
                return true;
            }
            if (!WebViewHelper.isDomainAllowed(view.getUrl())) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Cleared on every page start so an earlier failure does not keep the error layout up
            // after a retry.
            pageLoaded = true;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // With the request-based signature this fires for any failed resource, so only a
            // main-frame failure switches the load to the error layout.
            if (request.isForMainFrame()) {
                pageLoaded = false;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                error.getErrorCode();
                error.getDescription();
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // After a main-frame failure the WebView stays hidden and the error layout, whose text
            // is the retry link, is shown.
            if (!pageLoaded) {
                view.setVisibility(View.GONE);
                netErrorLayout.setVisibility(View.VISIBLE);
            } else {
                // keep the logo on screen briefly before showing the page
                ImageView ivLogo = (ImageView) findView(R.id.iv_logo);
                // After one second the logo gives way to the page; the null check covers a view
                // destroyed during the delay.
                ivLogo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (webView != null) {
                            webView.setVisibility(View.VISIBLE);
                        }
                        ivLogo.setVisibility(View.GONE);
                    }
                }, 1000);
                netErrorLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Every certificate error is refused by cancelling, so no page with a bad certificate
            // is displayed.
            handler.cancel();
        }
    };

    /**
     * Does nothing once the WebView is released; otherwise reloads the current page through the
     * domain check.
     */
    public void reloadPage() {
        if (webView == null) {
            return;
        }
        loadPage(true);
    }

    /**
     * The handler is used only for posted runnables, so messages are ignored.
     */
    @Override
    public void handlerMessage(Message msg) {

    }
}
