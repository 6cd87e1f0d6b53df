/*
 * Lets script in a web page hosted by a WebView call into the native app. Each
 * @JavascriptInterface method is an entry point from the page. Most of them parse a JSON string
 * argument and then do one of three things: open a screen through ARouter routes or Intents, read
 * or write app state (user preferences, key-value storage, the location cache), or forward to the
 * hosting screen through the WebJsCallback installed with setCallback. WebView invokes these
 * methods on its own background thread, so work that touches UI is usually posted to a Handler on
 * the main looper; that handler is lazily recreated by many entry points and emptied by
 * clearPendingCallbacks. Location requests run from LocationPermissionHelper through
 * postLocationResult and handleLocationResult, which checks permissions and reports back through
 * the callback.
 */
package com.dravobex.guizhu.ui.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.DisplayUtil;
import com.dormefen.comlib.utils.HandlerUtils;
import com.dormefen.comlib.utils.SPManager;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dormefen.okhttputils.utils.GsonUtil;
import com.google.gson.Gson;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.BrH5Bean;
import com.dravobex.guizhu.bean.LocationBean;
import com.dravobex.guizhu.bean.common.SingleLoginBean;
import com.dravobex.guizhu.event.Defaults;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.event.ValueHolder;
import com.dravobex.guizhu.internal.BrGidManager;
import com.dravobex.guizhu.internal.LoginInfoStore;
import com.dravobex.guizhu.ui.global.activity.SendSmsActivity;
import com.dravobex.guizhu.ui.global.dialog.SingleLoginDialog;
import com.dravobex.guizhu.ui.global.util.LocationCache;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.mine.activity.SetActivity;
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper;
import com.dravobex.guizhu.ui.repair.activity.RepairApplyActivity;
import com.dravobex.guizhu.ui.replenishment.activity.ReplenishmentImageSaveActivity;
import com.dravobex.guizhu.ui.scan.activity.TakePhotoActivity;
import com.dravobex.guizhu.ui.spu.activity.SpuAddActivity;
import com.dravobex.guizhu.ui.staging.LocationCallback;
import com.dravobex.guizhu.ui.staging.LocationDetailType;
import com.dravobex.guizhu.ui.staging.activity.StagingOrderActivity;
import com.dravobex.guizhu.ui.staging.activity.StagingPayProveActivity;
import com.dravobex.guizhu.ui.stagingpay.activity.StagingPayDispatchActivity;
import com.dravobex.guizhu.ui.stagingpay.cache.StagingPayCache;
import com.dravobex.guizhu.ui.webview.activity.WebViewActivity;
import com.dravobex.guizhu.utils.DevModeHelper;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WeChatHelper;
import com.dravobex.guizhu.utils.image.ImageSaver;
import com.dravobex.guizhu.utils.social.PlatformType;
import com.dravobex.guizhu.utils.social.callback.ShareCallback;
import com.dravobex.guizhu.widget.dialog.LocationPermissionHelper;
import com.dravobex.scancode.camera.ScanLauncher;
import com.tencent.map.geolocation.TencentLocation;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Implements the handler listener only so it can hand itself to MyHandler; handlerMessage is
 * empty, so only Runnables posted to the handler ever do work.
 */
public class WebJsBridge implements HandlerUtils.OnHandlerReceiveMessageListener {

    /**
     * Host-supplied receiver for page events, set through setCallback; it stays null until then,
     * and the guarded calls below simply do nothing in that state.
     */
    private WebJsCallback callback;
    /**
     * Used to start activities; several entry points cast it to Activity, FragmentActivity or
     * WebViewActivity and behave differently depending on what the host actually is.
     */
    private final Context context;
    /**
     * Not final because many entry points rebuild it when it is null; it is always built on the
     * main looper.
     */
    private Handler handler;

    public WebJsBridge(Context context) {
        this.context = context;
        // Binding to the main looper means every posted task runs on the UI thread, whichever
        // WebView thread posted it.
        this.handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
    }

    private void openXhWallet() {
        PayCollectHelper.INSTANCE.openAccountIncomeDetail(context);
    }

    @JavascriptInterface
    public void gotoXhWallet() {
        // Posted rather than called directly because this method is invoked from the WebView's
        // bridge thread, not the UI thread.
        handler.post(this::openXhWallet);
    }

    @JavascriptInterface
    public void openNewPage(String json) {
        try {
            // Any input that is not a JSON object (an array, a bare string, malformed text) fails
            // the parse or the cast and ends in the catch below, so nothing opens.
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            // Absent keys fall back to an empty url, login "0" and empty params, so a bare
            // {"url":"a/b"} goes through the plain web-page branch.
            String url = jsonObj.has("url") ? jsonObj.get("url").toString() : "";
            String login = jsonObj.has("login") ? jsonObj.get("login").toString() : "0";
            String params = jsonObj.has("params") ? jsonObj.get("params").toString() : "";
            // With login "1" and a callback set, the page is opened through a TokenHolder event
            // when the user is logged in, or carried into the login flow otherwise; both cases
            // return here. Without a callback the login flag is ignored and routing continues
            // below.
            if ("1".equals(login) && callback != null) {
                if (UserPrefs.isLoggedIn()) {
                    EventBus.getDefault().post(new TokenHolder(url));
                } else {
                    UserPrefs.goLogin(url);
                }
                return;
            }
            // These two exact route strings bypass the web view and go to native routes with the
            // raw params passed along as the "H5params" extra.
            if (TextUtils.equals("hzg/rentorder", url) || TextUtils.equals("hzg/stageorder", url)) {
                openRouteWithParams(url, params);
                return;
            }
            if (TextUtils.equals("hzg/devicereport", url)) {
                openDeviceReport(url, params);
                return;
            }
            // Substring match anywhere in the url, so for example "…/wallet/personalTopUp?amt=5"
            // opens with the title bar hidden, while any other url keeps it.
            boolean hideTitle = url.contains("wallet/personalTopUp") || url.contains("wallet/withdrawalApply");
            ARouter.getInstance().build("webView")
                    .withString("url", url)
                    .withBoolean("web_title_hide", hideTitle)
                    .navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The url string is used directly as the ARouter path, and params travel as the "H5params"
     * string extra.
     */
    private void openRouteWithParams(String url, String params) {
        ARouter.getInstance().build(url).withString("H5params", params).navigation();
    }

    /**
     * Opens the repair application screen with the page's params string as "H5params"; the
     * repeated url check means only that exact route starts it.
     */
    private void openDeviceReport(String url, String params) {
        if (TextUtils.equals("hzg/devicereport", url)) {
            Intent localIntent = new Intent(context, RepairApplyActivity.class);
            localIntent.putExtra("H5params", params);
            context.startActivity(localIntent);
        }
    }

    /**
     * Closing is left to the host; with no callback installed this does nothing.
     */
    @JavascriptInterface
    public void closePage() {
        if (null != callback) {
            callback.onClose();
        }
    }

    @JavascriptInterface
    public void scenePayCashierBack(String url) {
        // A new web page opens only when the url contains one of these three fragments; a null or
        // any other url just closes. Navigation is issued before closePage, so the new page is
        // requested before the current one is dismissed.
        if (url != null && (url.contains("container/payresult") || url.contains("app/complete") || url.contains("app/order-list"))) {
            ARouter.getInstance().build("webView").withString("url", url).navigation();
        }
        closePage();
    }

    /**
     * Opens the "payurl" value in the web route with the title visible; a missing key still
     * navigates, with an empty url.
     */
    @JavascriptInterface
    public void checkout(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            String payUrl = jsonObj.has("payurl") ? jsonObj.get("payurl").toString() : "";
            ARouter.getInstance().build("webView")
                    .withString("url", payUrl)
                    .withBoolean("web_title_hide", false)
                    .navigation();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards the "title" value to the host, or an empty string when the key is absent.
     */
    @JavascriptInterface
    public void public_Title(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            String title = jsonObj.has("title") ? jsonObj.get("title").toString() : "";
            if (null != callback) callback.onSetTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void showTitle() {
        // The no-argument form only asks the host to show the title; the overload further down
        // passes a type string.
        if (null != callback) callback.onShowTitle();
    }

    @JavascriptInterface
    public void hideTitle() {
        if (null != callback) callback.onHideTitle();
    }

    /**
     * Overwrites all five region fields in the shared LocationCache JSON, so a field missing from
     * the input replaces the old value with an empty string. It then posts the adcode on EventBus
     * for any subscriber. getLocation later returns this same object.
     */
    @JavascriptInterface
    public void setLocation(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            String city = jsonObj.has("city") ? jsonObj.get("city").toString() : "";
            String district = jsonObj.has("district") ? jsonObj.get("district").toString() : "";
            String nation = jsonObj.has("nation") ? jsonObj.get("nation").toString() : "";
            String province = jsonObj.has("province") ? jsonObj.get("province").toString() : "";
            String adcode = jsonObj.has("adcode") ? jsonObj.get("adcode").toString() : "";
            LocationCache.INSTANCE.getRegionJson().put("city", city);
            LocationCache.INSTANCE.getRegionJson().put("district", district);
            LocationCache.INSTANCE.getRegionJson().put("nation", nation);
            LocationCache.INSTANCE.getRegionJson().put("province", province);
            LocationCache.INSTANCE.getRegionJson().put("adcode", adcode);
            EventBus.getDefault().post(new ValueHolder(adcode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getLocation() {
        try {
            // Falls back to "{}" when the cache is absent or anything throws, so the page always
            // receives a JSON object string.
            return LocationCache.INSTANCE != null ? LocationCache.INSTANCE.getRegionJson().toString() : new JSONObject().toString();
        } catch (Throwable e) {
            return new JSONObject().toString();
        }
    }

    @JavascriptInterface
    public String getPhone() {
        return UserPrefs.getPhone();
    }

    @JavascriptInterface
    public String getLogin() {
        // Answers with the strings "1" or "0" rather than a boolean, matching the login flag
        // openNewPage reads.
        return UserPrefs.isLoggedIn() ? "1" : "0";
    }

    @JavascriptInterface
    public void loginOut() {
        UserPrefs.logout();
    }

    @JavascriptInterface
    public void goLogin() {
        // Asks the host to close the page before the login screen is opened.
        closePage();
        UserPrefs.goToLogin();
    }

    @JavascriptInterface
    public void goBuy(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            // productNum is appended to UrlConfig.loginHggmUrl, so {"productNum":"A12"} yields
            // loginHggmUrl + "A12"; a missing key appends nothing.
            String productNum = jsonObj.has("productNum") ? jsonObj.get("productNum").toString() : "";
            // Uses the same split as openNewPage: a TokenHolder event when logged in, otherwise
            // the login flow carries the target url.
            if (UserPrefs.isLoggedIn()) {
                EventBus.getDefault().post(new TokenHolder(UrlConfig.loginHggmUrl + productNum));
            } else {
                UserPrefs.goLogin(UrlConfig.loginHggmUrl + productNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The JSON form of showTitle forwards the "type" value, which is empty when absent, to
     * onShowTitleType.
     */
    @JavascriptInterface
    public void showTitle(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            String type = jsonObj.has("type") ? jsonObj.get("type").toString() : "";
            if (null != callback) callback.onShowTitleType(type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public String getToken() {
        return UserPrefs.getToken();
    }

    @JavascriptInterface
    public void goMyPage() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // Switches the main page to its fourth tab on the UI thread.
        handler.post(WebJsBridge::navigateToMyPage);
    }

    private static void navigateToMyPage() {
        MainPageNavigator.INSTANCE.navigateFourthTab();
    }

    @JavascriptInterface
    public void doBrEvent(String json) {
        // The Gson parse sits outside the try, so only failures inside trackEvent reach the
        // fallback below.
        final BrH5Bean bean = new Gson().fromJson(json, BrH5Bean.class);
        try {
            // trackEvent delivers a gid through the lambda, which forwards it together with the
            // bean's target to the host.
            BrGidManager.INSTANCE.trackEvent(bean.event, gid -> notifyBrEvent(bean, gid));
        } catch (Exception ex) {
            // If trackEvent throws, the gid already held by BrGidManager is reported at once
            // instead.
            callback.onBrEvent(BrGidManager.INSTANCE.getGid(), bean.target);
        }
    }

    private void notifyBrEvent(BrH5Bean bean, String gid) {
        callback.onBrEvent(gid, bean.target);
    }

    @JavascriptInterface
    public void gotToXHStatePay(String json) {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(() -> handleTaskPay(json));
    }

    /**
     * optString returns "" for a missing taskNo. After launching the mini program, the main page
     * is moved to its fourth tab, so the app is on that tab when the user returns.
     */
    private void handleTaskPay(String json) {
        try {
            JSONObject param = new JSONObject(json);
            String taskNo = param.optString("taskNo");
            WeChatHelper.launchMiniProgramWithChannel(context, taskNo);
            MainPageNavigator.INSTANCE.navigateFourthTab();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void confirmStagesOrder(String json) {
        // No lazy handler creation here; the callback null check is made when the posted task
        // runs, not when it is queued.
        handler.post(() -> handleStagesOrderConfirm(json));
    }

    private void handleStagesOrderConfirm(String json) {
        try {
            if (callback != null) {
                JSONObject param = new JSONObject(json);
                String orderNo = param.optString("orderNo");
                callback.onStagesOrderConfirm(orderNo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void payStagesOrder() {
        handler.post(this::openRepaymentList);
    }

    private void openRepaymentList() {
        try {
            // A fixed mini-program page path; the page supplies no parameters for this call.
            String targetPath = "pages/loanAfter/repayment/newList/index";
            WeChatHelper.launchMiniProgramWithChannel(context, targetPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void changePayResultNav() {
        handler.post(this::notifyPayResultChanged);
    }

    private void notifyPayResultChanged() {
        if (callback != null) {
            callback.onPayResult();
        }
    }

    @JavascriptInterface
    public void openContract(String json) {
        handler.post(() -> openContractPage(json));
    }

    /**
     * Static because it needs no instance state. contractUri is appended to UrlConfig.appPdfUrl,
     * so {"contractUri":"c/1.pdf"} opens appPdfUrl + "c/1.pdf" in the web route.
     */
    private static void openContractPage(String json) {
        try {
            JSONObject param = new JSONObject(json);
            String contractUri = param.optString("contractUri");
            String pdfUrl = UrlConfig.appPdfUrl + contractUri;
            ARouter.getInstance().build("webView")
                    .withString("url", pdfUrl)
                    .navigation();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goHome() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // Posts a switch of the main page to its third tab, using navigateThirdTab.
        handler.post(WebJsBridge::openHomePage);
    }

    private static void openHomePage() {
        MainPageNavigator.INSTANCE.navigateThirdTab();
    }

    @JavascriptInterface
    public void goShopHome() {
        // Unlike the neighbouring navigation calls, this one runs directly on the bridge thread
        // without going through the handler.
        MainPageNavigator.INSTANCE.navigateHomeTab();
    }

    @JavascriptInterface
    public void getCode(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            String code = jsonObj.has("code") ? jsonObj.get("code").toString() : "";
            // An empty or missing code is dropped, so the host only ever receives a non-empty
            // value.
            if (null != callback && !TextUtils.isEmpty(code)) {
                callback.onCodeReceived(code);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openSendMsgPage(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            // Opens the SMS screen with "phoneNo" as an extra; a missing key passes an empty
            // string.
            String phoneNo = jsonObj.has("phoneNo") ? jsonObj.get("phoneNo").toString() : "";
            Intent localIntent = new Intent(context, SendSmsActivity.class);
            localIntent.putExtra("phoneNo", phoneNo);
            context.startActivity(localIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openScan() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(this::startScanner);
    }

    private void startScanner() {
        // Checked again at run time because the task runs later on the main thread.
        if (context == null) {
            return;
        }
        // A root view is passed only when the host is a WebViewActivity; any other host gets null.
        // Scan type 2 is fixed for this no-argument form.
        View rootView = context instanceof WebViewActivity ? ((WebViewActivity) context).getRootLayout() : null;
        ScanLauncher.INSTANCE.requestScan(context, 2, rootView);
    }

    @JavascriptInterface
    public void openScan(int scanType) {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // The context is checked before posting as well as inside the task, so a missing context
        // queues nothing.
        if (context == null) {
            return;
        }
        handler.post(() -> startScannerWithType(scanType));
    }

    private void startScannerWithType(int scanType) {
        if (context == null) {
            return;
        }
        View rootView = context instanceof WebViewActivity ? ((WebViewActivity) context).getRootLayout() : null;
        // Same as startScanner, but with the page's scanType instead of the fixed 2.
        ScanLauncher.INSTANCE.requestScan(context, scanType, rootView);
    }

    @JavascriptInterface
    public void takePhoto() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        if (context == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The callback field is read when the task runs, so a callback set after the post
                // is the one TakePhotoActivity receives.
                TakePhotoActivity.start(context, callback);
            }
        });
    }

    @JavascriptInterface
    public String getUserInfo() {
        try {
            // userName is added only when a user bean exists; every other key is always present,
            // with whatever UserPrefs returns.
            Map<String, Object> userMap = new HashMap<>();
            userMap.put("userId", UserPrefs.getUid());
            userMap.put("token", UserPrefs.getToken());
            userMap.put("roleId", UserPrefs.getRoleId());
            userMap.put("roleName", UserPrefs.getRoleName());
            userMap.put("groupId", UserPrefs.getGroupId());
            userMap.put("merchantId", UserPrefs.getBusiMerchantId());
            userMap.put("merchantName", UserPrefs.getMerchantName());
            userMap.put("useSite", UserPrefs.getUseSite());
            if (UserPrefs.getUserBean() != null) {
                userMap.put("userName", UserPrefs.getUserBean().getUserName());
            }
            return GsonUtil.map2Json(userMap);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building the map returns an empty string instead of JSON, so the
            // page has to handle a non-JSON reply.
            return "";
        }
    }

    @JavascriptInterface
    public boolean isDevelopVConsole() {
        return DevModeHelper.INSTANCE.isDeveloperEnabled();
    }

    @JavascriptInterface
    public String getLatitudeLongitude() {
        // Returns the coordinate JSON kept in LocationCache, which is separate from the region
        // JSON written by setLocation.
        return LocationCache.INSTANCE.getLocationJson().toString();
    }

    @JavascriptInterface
    public void openLocation() {
        handler.post(this::showDeviceLocationDialog);
    }

    private void showDeviceLocationDialog() {
        // Only a FragmentActivity host can show the location permission flow; any other host does
        // nothing.
        if (context instanceof FragmentActivity) {
            LocationPermissionHelper.INSTANCE.initLocation((FragmentActivity) context, context.getString(R.string.devices_location), null);
        }
    }

    @JavascriptInterface
    public void bindAlipay() {
        if (callback != null) {
            callback.onBindAlipay();
        }
    }

    @JavascriptInterface
    public int getStatusBarHeight() {
        if (context == null) {
            return 0;
        }
        // The status bar height is converted from pixels to dp through DisplayUtil, so the page
        // can lay out in CSS units; without a context it returns 0.
        return DisplayUtil.px2dp(StatusBarUtil.getStatusBarHeight(context));
    }

    @JavascriptInterface
    public String getStorage(String key) {
        // A null or empty key short-circuits to "", and a key that is absent from storage also
        // reads as "" through the default in getStorageValue.
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        return getStorageValue(key);
    }

    @JavascriptInterface
    public void setStorage(String json) {
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            // has followed by optString makes a missing key or value an empty string; an empty key
            // stops the write, while an empty value is stored.
            String key = jsonObj.has("key") ? jsonObj.optString("key") : "";
            String value = jsonObj.has("value") ? jsonObj.optString("value") : "";
            if (TextUtils.isEmpty(key)) {
                return;
            }
            putStorageValue(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void deleteStorage(String key) {
        // The key is passed through unchecked to the storage removal.
        removeStorageValue(key);
    }

    /**
     * All three storage helpers use the same default SPManager, so values written by the page
     * persist across pages and sessions.
     */
    private String getStorageValue(String key) {
        return SPManager.getDefaultManager().getString(key, "");
    }

    private void putStorageValue(String key, String value) {
        SPManager.getDefaultManager().commitString(key, value);
    }

    private void removeStorageValue(String key) {
        SPManager.getDefaultManager().removeAndCommit(key);
    }

    @JavascriptInterface
    public void applyNewCommodity() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        if (context == null) {
            return;
        }
        handler.post(this::openNewCommodityPage);
    }

    private void openNewCommodityPage() {
        // The no-argument form opens the product add screen with an empty approval code.
        SpuAddActivity.start(context, "");
    }

    @JavascriptInterface
    public void applyNewCommodity(String json) {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        if (context == null) {
            return;
        }
        handler.post(() -> openNewCommodityPageWithCode(json));
    }

    private void openNewCommodityPageWithCode(String json) {
        // Stays "" if parsing fails or the key is missing, and the screen is still opened with it.
        String approvalCode = "";
        try {
            JSONObject jsonObj = ((JSONObject) new JSONTokener(json).nextValue());
            approvalCode = jsonObj.has("approvalCode") ? jsonObj.optString("approvalCode") : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        SpuAddActivity.start(context, approvalCode);
    }

    @JavascriptInterface
    public void startWxAuth() {
        // The auth result map is serialized with Gson before being handed to the host as a JSON
        // string.
        WeChatHelper.authorizeWeChat(result -> notifyWxAuthResult(result));
    }

    private void notifyWxAuthResult(Map result) {
        if (callback != null) {
            callback.onWxAuthResult(new Gson().toJson(result));
        }
    }

    @JavascriptInterface
    public void openAccount() {
        if (callback != null) {
            callback.onOpenAccount();
        }
    }

    @JavascriptInterface
    public void openBankList() {
        if (callback != null) {
            callback.onOpenBankList();
        }
    }

    @JavascriptInterface
    public void forceLogout(String json) {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(() -> handleForceLogout(json));
    }

    private void handleForceLogout(String json) {
        // Parsed and shown on the main thread because SingleLoginDialog needs a UI context.
        SingleLoginBean bean = GsonUtil.jsonStr2Obj(json, SingleLoginBean.class);
        SingleLoginDialog.show(context, bean);
    }

    @JavascriptInterface
    public void stageUploadTransCer(String json) {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(() -> openStageUploadProve(json));
    }

    private void openStageUploadProve(String json) {
        Intent intent = new Intent(context, StagingPayProveActivity.class);
        // The raw JSON string is forwarded unparsed as the "stageUploadParams" extra for the proof
        // screen to read.
        intent.putExtra("stageUploadParams", json);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void callPhone(String json) {
        try {
            if (handler == null) {
                handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
            }
            // Any exception here is swallowed silently.
            handler.post(() -> dialPhone(json));
        } catch (Throwable e) {
        }
    }

    private void dialPhone(String phoneNumber) {
        // The whole argument is appended after "tel:", so an argument of "10086" opens the dialer
        // with "tel:10086".
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // FLAG_ACTIVITY_NEW_TASK lets the dial intent start even when the context is not an
        // Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void openMiniProgram(String json) {
        try {
            if (handler == null) {
                handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
            }
            JSONObject param = ((JSONObject) new JSONTokener(json).nextValue());
            String path = param.optString("path");
            String originId = param.optString("originId");
            // optInt gives 0 when miniProgramType is missing, and optString gives "" for path and
            // originId. The values are read here on the bridge thread; only the launch is posted.
            int miniProgramType = param.optInt("miniProgramType");
            handler.post(() -> openMiniProgramNow(path, originId, miniProgramType));
        } catch (Throwable e) {
        }
    }

    private void openMiniProgramNow(String path, String originId, int miniProgramType) {
        WeChatHelper.launchMiniProgram(context, path, originId, miniProgramType);
    }

    @JavascriptInterface
    public void modifyPasswordOrPhoneSuccess() {
        // Logs out, removes SetActivity from the ActivityManager stack, and finishes the hosting
        // page when it is a WebViewActivity, in that order.
        UserPrefs.logout();
        ActivityManager.popClass(SetActivity.class);
        if (context instanceof WebViewActivity) {
            ((WebViewActivity) context).finish();
        }
    }

    @JavascriptInterface
    public void mallOrderStagePay(String paramsJson) {
        try {
            JSONObject param = new JSONObject(paramsJson);
            // Stores prePayNo through setCachedName and orderNo through setCachedIdCard before the
            // dispatch screen starts, so both are in the cache when that screen reads it.
            StagingPayCache.INSTANCE.setCachedName(param.optString("prePayNo"));
            StagingPayCache.INSTANCE.setCachedIdCard(param.optString("orderNo"));
            Intent intent = new Intent(context, StagingPayDispatchActivity.class);
            context.startActivity(intent);
            // Passing 0,0 suppresses the transition animation, but only when the host is an
            // Activity.
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(0, 0);
            }
        } catch (Throwable e) {
        }
    }

    @JavascriptInterface
    public void downloadReplenishment(String imageUrl) {
        try {
            ReplenishmentImageSaveActivity.Companion.start(context, imageUrl);
        } catch (Throwable e) {
        }
    }

    @JavascriptInterface
    public void sharePage(String json) {
        // Builds a fresh ShareHelper for each call and hands it the current callback and the raw
        // JSON.
        new com.dravobex.guizhu.ui.global.util.ShareHelper().sharePage(context, callback, json);
    }

    @JavascriptInterface
    public String getPermissionInfo() {
        return LoginInfoStore.getPermissionLoginInfo();
    }

    @JavascriptInterface
    public String getEquipmentLoginInfo() {
        return LoginInfoStore.getEquipmentLoginInfo();
    }

    /**
     * A null token removes every pending Runnable and message. The host can call this when tearing
     * down so that queued tasks do not run against a finished context.
     */
    public void clearPendingCallbacks() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Lazily creates the main-looper handler, the same way the many inline null checks do.
     */
    public Handler getHandler() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        return handler;
    }

    @JavascriptInterface
    public void enterSFT(String json) {
        try {
            JSONObject param = ((JSONObject) new JSONTokener(json).nextValue());
            // "openFlag" and "channel" become applyStatus and channelFlag, both "" when absent;
            // errors are swallowed.
            String applyStatus = param.optString("openFlag");
            String channelFlag = param.optString("channel");
            PayCollectHelper.INSTANCE.navigateWxStateWithApply(context, applyStatus, channelFlag);
        } catch (Throwable e) {
        }
    }

    @JavascriptInterface
    public void enterZFT(String json) {
        try {
            JSONObject param = ((JSONObject) new JSONTokener(json).nextValue());
            // Same parsing as enterSFT, routed to the other PayCollectHelper state screen.
            String applyStatus = param.optString("openFlag");
            String channelFlag = param.optString("channel");
            PayCollectHelper.INSTANCE.navigateAliPayFinalState(context, applyStatus, channelFlag);
        } catch (Throwable e) {
        }
    }

    @JavascriptInterface
    public void doLocation() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // This path reports through onLocationResult with a LocationBean, unlike the mall and
        // settings paths, which report through onLocationAuth.
        handler.post(this::requestLocation);
    }

    private void requestLocation() {
        showLocationRequestDialog();
    }

    @JavascriptInterface
    public void doLocationForMall() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // The mall variant uses askLocation, and its result goes through postLocationResult to
        // onLocationAuth.
        handler.post(this::requestLocationForMall);
    }

    private void requestLocationForMall() {
        showLocationDialogForMall();
    }

    private void showLocationRequestDialog() {
        // Requires the host context to be a FragmentActivity, because of the cast. The callback is
        // used without a null check inside the result listener.
        LocationPermissionHelper.INSTANCE.initLocationChecked((FragmentActivity) context, "请在手机设置中开启定位服务，以便浏览推荐商品", new LocationCallback() {
            @Override
            public void onLocationResult(LocationDetailType detailType, TencentLocation tencentLocation) {
                // Success needs a SUCCESS type, a non-null fix, and non-zero longitude and
                // latitude; a fix lying exactly on either zero line is reported as a failure.
                if (detailType == LocationDetailType.SUCCESS && tencentLocation != null && tencentLocation.getLongitude() != 0 && tencentLocation.getLatitude() != 0) {
                    callback.onLocationResult(new Gson().toJson(new LocationBean(1, tencentLocation.getName(), tencentLocation.getAddress(),
                            tencentLocation.getLatitude(), tencentLocation.getLongitude(), tencentLocation.getProvince(),
                            tencentLocation.getCity(), tencentLocation.getDistrict(), tencentLocation.getCityCode())));
                } else {
                    // The failure bean carries status 0, empty text fields and zero coordinates,
                    // so the page always receives the same JSON shape.
                    callback.onLocationResult(new Gson().toJson(new LocationBean(0, "", "", 0, 0, "", "", "", "")));
                }
            }
        });
    }

    private void showLocationDialogForMall() {
        LocationPermissionHelper.INSTANCE.askLocation((FragmentActivity) context, "请在手机设置中开启定位服务，以便浏览推荐商品", new LocationCallback() {
            @Override
            public void onLocationResult(LocationDetailType detailType, TencentLocation tencentLocation) {
                // Result handling is redirected to postLocationResult, so it runs on the main
                // looper.
                WebJsBridge.this.postLocationResult(detailType, tencentLocation);
            }
        });
    }

    // Sends the cached region plus "isAuth" when a valid location was obtained, otherwise only "isAuth".
    private void reportLocationAuth(LocationDetailType detailType, TencentLocation tencentLocation, boolean hasPermission) {
        try {
            JSONObject json = new JSONObject();
            json.put("isAuth", hasPermission);
            // Uses the same validity test as showLocationRequestDialog: a SUCCESS type with
            // non-zero coordinates.
            if (detailType == LocationDetailType.SUCCESS && tencentLocation != null && tencentLocation.getLongitude() != 0 && tencentLocation.getLatitude() != 0) {
                // With no cache available, the reply falls back to {"isAuth":…} alone.
                if (LocationCache.INSTANCE == null) {
                    callback.onLocationAuth(json.toString());
                    return;
                }
                // The region JSON is copied by re-parsing its string, so adding isAuth does not
                // modify the cached object.
                JSONObject regionObj = new JSONObject(LocationCache.INSTANCE.getRegionJson().toString());
                regionObj.put("isAuth", hasPermission);
                callback.onLocationAuth(regionObj.toString());
            } else {
                callback.onLocationAuth(json.toString());
            }
        } catch (Exception e) {
        }
    }

    @JavascriptInterface
    public void goToOpenLocation() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(this::openLocationSettings);
    }

    private void openLocationSettings() {
        showLocationPermissionDialog();
    }

    private void showLocationPermissionDialog() {
        if (callback != null) {
            // Tells the host that loading has started before the permission flow begins; the
            // result later arrives through onLocationAuth.
            callback.onLocationLoading("");
        }
        LocationPermissionHelper.INSTANCE.initLocationChecked((FragmentActivity) context, "请在手机设置中开启定位服务，以便浏览推荐商品", new LocationCallback() {
            @Override
            public void onLocationResult(LocationDetailType detailType, TencentLocation tencentLocation) {
                WebJsBridge.this.postLocationResult(detailType, tencentLocation);
            }
        });
    }

    private void postLocationResult(LocationDetailType detailType, TencentLocation tencentLocation) {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // Posted so that the permission checks and the onLocationAuth call run on the main looper.
        handler.post(() -> handleLocationResult(detailType, tencentLocation));
    }

    // Authorized only when both location permissions are granted and the location service is on.
    private void handleLocationResult(LocationDetailType detailType, TencentLocation tencentLocation) {
        try {
            boolean coarsePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean finePermission = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            boolean hasPermission = coarsePermission && finePermission;
            if (hasPermission) {
                // Both permissions granted but the location service off gives false, and so does
                // either permission missing; only all three together give true.
                hasPermission = LocationPermissionHelper.INSTANCE.isLocationEnabled(context);
            }
            reportLocationAuth(detailType, tencentLocation, hasPermission);
        } catch (Throwable e) {
        }
    }

    @JavascriptInterface
    public void goCounterOrder() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        // Posts a TokenHolder for UrlConfig.loginHgddUrl without checking login state, unlike
        // goBuy.
        handler.post(WebJsBridge::goCounterOrderNow);
    }

    private static void goCounterOrderNow() {
        EventBus.getDefault().post(new TokenHolder(UrlConfig.loginHgddUrl));
    }

    @JavascriptInterface
    public void goInstallmentOrder() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(this::openStagingOrderList);
    }

    private void openStagingOrderList() {
        // Opens the staging order list directly with an Intent instead of a route.
        Intent intent = new Intent(context, StagingOrderActivity.class);
        context.startActivity(intent);
    }

    @JavascriptInterface
    public void ownerSuccess() {
        if (handler == null) {
            handler = new HandlerUtils.MyHandler(Looper.getMainLooper(), this);
        }
        handler.post(WebJsBridge::postOwnerSuccessEvent);
    }

    private static void postOwnerSuccessEvent() {
        // mode is a static field of Settings2, set to 6 through the class before the new instance
        // is posted on EventBus.
        Defaults.Settings2 refreshEvent = new Defaults.Settings2();
        Defaults.Settings2.mode = 6;
        EventBus.getDefault().post(refreshEvent);
    }

    @JavascriptInterface
    public void saveImageToAlbum(String json) {
        try {
            // Invalid JSON throws in the JSONObject constructor and is ignored; a missing or empty
            // imageUrl returns before anything is posted.
            String imageUrl = new JSONObject(json).optString("imageUrl");
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            getHandler().post(() -> saveImage(imageUrl));
        } catch (Throwable e) {
            // ignore
        }
    }

    private void saveImage(String imageUrl) {
        // The image is saved only when the host is an Activity, since ImageSaver takes an
        // Activity.
        if (context instanceof Activity) {
            ImageSaver.INSTANCE.saveImageFromUrl((Activity) context, imageUrl);
        }
    }

    public void setCallback(WebJsCallback callback) {
        this.callback = callback;
    }

    /**
     * Every method has an empty default, so a host overrides only the events it handles.
     */
    public interface WebJsCallback {

        default void onClose() {
        }

        default void onSocialAuth(PlatformType platformType, ShareCallback shareCallback) {
        }

        default void onLocationAuth(String json) {
        }

        default void onBrEvent(String gid, String target) {
        }

        default void onBindAlipay() {
        }

        default void onLocationLoading(String url) {
        }

        default void onShowTitle() {
        }

        default void onSetTitle(String title) {
        }

        default void onHideTitle() {
        }

        default void onShowTitleType(String type) {
        }

        default void onCancel() {
        }

        default void onCodeReceived(String code) {
        }

        default void onPayResult() {
        }

        default void onPhotoTaken(String photoUrl) {
        }

        default void onOpenAccount() {
        }

        default void onWxAuthResult(String json) {
        }

        default void onOpenBankList() {
        }

        default void onStagesOrderConfirm(String orderNo) {
        }

        default void onLocationResult(String json) {
        }
    }

    /**
     * Required by the handler listener interface; this class only posts Runnables and never sends
     * Messages, so there is nothing to handle.
     */
    @Override
    public void handlerMessage(Message msg) {
    }
}
