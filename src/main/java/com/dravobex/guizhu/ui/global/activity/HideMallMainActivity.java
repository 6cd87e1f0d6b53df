/*
 * Hosts the two-tab main screen (home business and mine), sends scan results to the presenter or
 * to a web view, and runs the startup checks. On each refresh it may first log the user out, then
 * asks the presenter for the host white list and an update check. The update callback loads
 * merchant ids and, unless a permission flag is set, the permission switch, then shows the update
 * dialog one second later. onNewIntent picks the tab from an int extra. EventBus token events turn
 * into authorization requests. QAPM calls wrap the lifecycle methods.
 */
package com.dravobex.guizhu.ui.global.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.AppUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dormefen.comlib.utils.URLUtil;
import com.dormefen.comlib.widget.TabManager;
import com.dormefen.okhttputils.utils.GsonUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.startup.StartupTasks;
import com.dravobex.guizhu.bean.HostWhiteListBean;
import com.dravobex.guizhu.bean.MerchantIdInfoListRes;
import com.dravobex.guizhu.bean.ScanCodeInfo;
import com.dravobex.guizhu.bean.TrackRequestAppStateParam;
import com.dravobex.guizhu.bean.UpdateBean;
import com.dravobex.guizhu.bean.UserBean;
import com.dravobex.guizhu.http.ResultBean;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.global.contract.HostContract;
import com.dravobex.guizhu.ui.global.login.GlobalPresenter;
import com.dravobex.guizhu.ui.global.util.DeviceInfo;
import com.dravobex.guizhu.ui.home.config.SwitchGroupManager;
import com.dravobex.guizhu.ui.home.fragment.HomeFragment;
import com.dravobex.guizhu.ui.home.track.HomeTracker;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.PermissionHelper;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UpdateChecker;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WebNavigator;
import com.dravobex.guizhu.utils.track.TrackDispatcher;
import com.dravobex.guizhu.utils.track.constant.TrackConstants;
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo;
import com.dravobex.guizhu.widget.dialog.DialogUtils;
import com.dravobex.scancode.camera.ScanLauncher;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/HideMallMainActivity")
public class HideMallMainActivity extends BaseFragmentActivity implements HostContract.View2 {

    /**
     * Static, so it is shared by every instance; the switch listener overwrites it with each tab
     * position the user picks.
     */
    public static int lastTabPosition = 0;

    /**
     * Starts at 0, so the first back press is always more than two seconds after it and shows the
     * toast.
     */
    private long lastBackPressTime = 0;
    TabManager tabManager;
    /**
     * Static; the generated injector writes the "QR" extra here for the whole class, replacing the
     * default "qr".
     */
    @Autowired(name = "QR")
    public static String qrParam = "qr";
    /**
     * Also serves as the extra key in launchWithPosition and onNewIntent, so once the injector
     * runs the key becomes whatever string the incoming "POSITION" extra held.
     */
    @Autowired(name = "POSITION")
    public static String positionExtra = "position";
    /**
     * Only onNewIntent sets it, and only for positions 0 and 1; any other position keeps the
     * previous value.
     */
    public static int tabIndex;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected newPresenter, so a subclass can swap in its own presenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean flag = true;
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);

        // If the dark status bar theme can't be applied, this falls back to a translucent black
        // status bar color.
        if (StatusBarUtil.setStatusBarDarkTheme(this, flag)) {
        } else {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
            //看需求定义状态栏的颜色
        }
        // EventBus throws if this object is already registered; catching it lets onCreate carry
        // on.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Scan libraries are set up here, before the scan button wired in initTabs can be pressed.
        ScanLauncher.INSTANCE.initScanLibraries(this);

        StartupTasks.startTasks();
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void refreshOnStart() {
        // Logout and marking the check both happen before the presenter requests below are sent.
        if (UserPrefs.needAutoLogout()) {
            UserPrefs.logout();
            UserPrefs.markAutoLogoutChecked();
        }

        // checkAppUpdate answers through showUpdate, which chains the merchant list and permission
        // switch loads.
        if (presenter != null) {
            ((HostContract.BasePresenter) presenter).loadHostWhiteList();
            ((HostContract.BasePresenter) presenter).checkAppUpdate();
        }
    }

    protected HostContract.BasePresenter newPresenter() {
        return new GlobalPresenter(this);
    }

    @Override
    protected void initData() {
        initTitleBar();
        initTabs();
    }

    private void initTabs() {
        // Tabs are added in order, so index 0 is home business and 1 is mine; onNewIntent's
        // tabIndex uses these indices, and it needs tabManager to have been built here first.
        TabHost tabhost = findViewById(android.R.id.tabhost);
        tabManager = new TabManager(this, tabhost, android.R.id.tabcontent);
        tabManager.addTab(R.string.app_tab_home_business, R.layout.main_tab_home_business, HomeFragment.class);
        tabManager.addTab(R.string.app_tab_mine, R.layout.main_tab_mine, MineFragment.class);

        // Clicking tab 0 looks up the fragment by the app_tab_home tag; if none is found, nothing
        // scrolls.
        tabManager.setTabItemClickListener(0, view -> {
            HomeFragment fragment = (HomeFragment) getSupportFragmentManager()
                    .findFragmentByTag(getString(R.string.app_tab_home));
            if (fragment != null) {
                fragment.scrollToTop();
            }
        });
        // Every switch records its position, but only a switch to the mine tab sends the tracking
        // event.
        tabManager.setOnInterceptSwitchListener((position, tag) -> {
            lastTabPosition = position;
            //我的Tab
            if (TextUtils.equals(tag, getString(R.string.app_tab_mine))) {
                HomeTracker.INSTANCE.trackMineClick();
            }
            return false;
        });
        findViewById(R.id.iv_scan).setOnClickListener(v -> startScan());
    }

    public void startScan() {
        // Three outcomes: users who are not logged in go to login, users without scan permission
        // get an information dialog whose callbacks do nothing, and everyone else is tracked and
        // then starts scanning with UrlConfig.openUrl.
        if (!UserPrefs.isLoggedIn()) {
            UserPrefs.goToLogin();
        } else {
            if (!PermissionHelper.INSTANCE.hasScanPermission()) {
                DialogUtils.INSTANCE.showSimpleDialog(mContext,
                        getString(R.string.no_permission_hint), "",
                        getString(R.string.i_know),
                        new DialogUtils.ConfirmListener() {
                            @Override
                            public void onSure() {
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            } else {
                TrackDispatcher.track("home", "scan", "scanButton_click"
                        , new TrackRequestAppStateParam(TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid(), TrackConstants.Version.SCHEMA_VERSION)
                        , TrackDeviceInfo.getTrackingInfo());
                startCodeScan(UrlConfig.openUrl);
            }
        }
    }

    public void startCodeScan(final String url) {
        // Asks for camera permission and installs the callback; the callback runs later with the
        // scanned string s, and only if a presenter exists.
        ScanLauncher.INSTANCE.requestCameraPermission(this, rootView);
        ScanLauncher.INSTANCE.setResultCallback(s -> {
            if (presenter != null) {
                // 扫码结果含 $SmsRecharge 时，取分隔后的第一段查询
                if (s.contains("$SmsRecharge")) {
                    // split takes a regex, so "$" is escaped. "AB$SmsRecharge12" gives
                    // ["AB","12"], and "AB" goes to createPrePayNo. Exactly "$SmsRecharge" gives
                    // an empty array, because split drops trailing empty strings, so nothing is
                    // sent.
                    String[] strings = s.split("\\$SmsRecharge");
                    if (strings != null && strings.length > 0) {
                        ((HostContract.BasePresenter) presenter).createPrePayNo(strings[0]);
                    }
                } else {
                    ((HostContract.BasePresenter) presenter).queryScanCode(s, url);
                }
            }
        });
    }

    /**
     * The int goes under the key currently held in positionExtra, "position" unless it was
     * injected, and onNewIntent reads it back under the same key.
     */
    public static void launchWithPosition(int position) {
        ARouter.getInstance().build("HideMallMain")
                .withInt(positionExtra, position)
                .navigation();
        ActivityManager.retain(HideMallMainActivity.class);
    }

    @Override
    public void openAuthorizedUrl(String error) {
        // A null string is ignored; otherwise the string itself is opened as the web view url.
        if (error == null) return;
        ARouter.getInstance().build("webView")
                .withString("url", error)
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doAuthorization(TokenHolder bean) {
        if (presenter != null && bean != null) {
            ((HostContract.BasePresenter) presenter).requestAuthorization(bean.value);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the new intent. A missing position reads as 0, which
        // selects the first tab.
        setIntent(intent);
        int id = getIntent().getIntExtra(positionExtra, 0);
        // Example: position 1 selects the mine tab; position 5 leaves tabIndex as it was, so the
        // previous tab is shown again.
        if (id == 0) {
            tabIndex = 0;
        } else if (id == 1) {
            tabIndex = 1;
        }
        tabManager.setCurrentTab(tabIndex);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onBackPressed() {

        // Example: a press at t shows the toast and stores t; a press at t+1500 ms is within 2000
        // ms and shuts the app down; a press at t+2500 ms shows the toast again and resets the
        // timer.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtil.showShort("再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppUtil.shutDownApp();
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // Only request code 17 with RESULT_OK and non-null data is handled; every other result
            // is ignored.
            if (requestCode == 17) {
                int resultType = data.getIntExtra("RESULT_TYPE", -1);
                String result = data.getStringExtra("SCAN_RESULT");
                String toastResult = data.getStringExtra("TOAST_RESULT");
                // A non-empty toast message wins: it is shown and no page is opened.
                if (!TextUtils.isEmpty(toastResult)){
                    ToastUtil.showShort(toastResult);
                    return;
                }
                // Example: result "R1" opens h5PayUrl + "/h5pay/00/R1?hideTitle=1&successUrl=" +
                // base + "container/payresult/R1". A missing RESULT_TYPE reads as -1 and takes the
                // JSON branch.
                if (resultType == 2) {
                    String h5HeadPath = UrlConfig.h5PayUrl;
                    String successUrl = UrlConfig.getH5BaseUrl();
                    WebNavigator.INSTANCE.openWebView(h5HeadPath + "/h5pay/00/" + result + "?hideTitle=1" + "&successUrl="
                            + successUrl + "container/payresult/" + result);
                } else {
                    try {
                        // Any exception while parsing the JSON or building the url is caught and
                        // shown as the cannot-recognize-QR toast.
                        ScanCodeInfo scanCodeInfo = GsonUtil.jsonStr2Obj(result,ScanCodeInfo.class);
                        StringBuilder urlBuilder = new StringBuilder();
                        urlBuilder.append(scanCodeInfo.getJumpUrl());
                        // Adds "&" before the device params unless the jump url is empty or
                        // already ends with "&"; for example, "p?a=1" becomes
                        // "p?a=1&deviceCode=...".
                        if ((!TextUtils.isEmpty(scanCodeInfo.getJumpUrl()) && !scanCodeInfo.getJumpUrl().endsWith("&"))) {
                            urlBuilder.append("&");
                        }
                        // Only the device name is URL-encoded; the device code and first type are
                        // appended as they are.
                        String deviceName = URLUtil.encode(scanCodeInfo.getDeviceName());
                        urlBuilder.append("deviceCode=").append(scanCodeInfo.getDeviceCode()).append("&deviceName=").append(deviceName)
                                .append("&deviceFirstType=").append(scanCodeInfo.getDeviceFirstType());
                        ARouter.getInstance().build("webView")
                                .withString("url", urlBuilder.toString())
                                .navigation();
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.showShort("无法识别该二维码");
                    }
                }
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // This static value is global; scan tracking reads it, so events report "1" while this
        // window has focus and "3" otherwise.
        TrackConstants.Version.SCHEMA_VERSION = hasFocus ? "1" : "3";
    }

    @Override
    public void showHostWhiteList(HostWhiteListBean data) {
        DeviceInfo.INSTANCE.applyWhiteList(data);
    }

    @Override
    public void showUpdate(ResultBean<UpdateBean> bean) {
        // If the permission flag is set, it is cleared and this one permission-switch refresh is
        // skipped; otherwise the switch is reloaded.
        if (presenter != null) {
            ((HostContract.BasePresenter) presenter).loadMerchantIdList();

            if (PermissionHelper.INSTANCE.getIsChecked()) {
                PermissionHelper.INSTANCE.setIsChecked(false);
            } else {
                refreshUserGroupInfo();
            }
        }
        // The dialog is posted to the main looper 1000 ms later, whether or not a presenter
        // exists.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> handleUpdate(bean), 1000);
    }

    private void handleUpdate(ResultBean bean) {
        UpdateChecker.showUpdateDialog(bean, this);
    }

    @Override
    public void showMerchantIdList(List<MerchantIdInfoListRes> datas) {
        SwitchGroupManager.INSTANCE.updateMerchantList(datas);
    }


    private void refreshUserGroupInfo() {
        // Both a stored user and a presenter are needed; the request sends the user's group id and
        // the stored role id.
        UserBean bean = UserPrefs.getUserBean();
        if (bean == null || presenter == null) {
            return;
        }
        ((HostContract.BasePresenter) presenter).loadPermissionSwitch(bean.getGroupId(), UserPrefs.getRoleId());
    }

    public View getRootLayout() {
        return findViewById(R.id.layout_main_root);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reports the key to QAPM before the default handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检测Activity的生命周期
     */
    @Override
    protected void onRestart() {
        // The begin and end calls bracket super.onRestart(); onResume follows the same pattern
        // below.
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        // The state monitor is told of starts and stops before the super calls.
        QAPMApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }

}
