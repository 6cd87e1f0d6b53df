/*
 * Hosts the four-tab main screen and routes the scan button, scan results and incoming intents to
 * tabs or web pages. onCreate styles the status bar, registers with EventBus, and starts the scan
 * libraries and startup tasks. initData then asks the presenter to load a host white list and
 * check for an app update, and the View2 callbacks handle the results. showUpdate then loads the
 * merchant list, may load permission switches, and shows the update dialog one second later. The
 * static fields are shared by every instance, and positionExtra doubles as the intent key for the
 * tab index.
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
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TabHost;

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
import com.dravobex.guizhu.ui.home.track.HomeTracker;
import com.dravobex.guizhu.ui.home.fragment.HomeFragment;
import com.dravobex.guizhu.ui.mine.fragment.MineFragment;
import com.dravobex.guizhu.ui.stock.fragment.CustomerFragment;
import com.dravobex.guizhu.ui.stock.fragment.WebViewFragment;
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

@Route(path = "/app/MainActivity")
public class MainActivity extends BaseFragmentActivity implements HostContract.View2 {

    /**
     * Tab index last chosen by handleIntentPosition. Because it is static, it is shared across
     * instances and survives activity recreation within the process.
     */
    public static int tabPosition = 0;
    /**
     * Index of the tab the user last switched to, written on every switch by onInterceptTabSwitch.
     */
    public static int switchedTabIndex = 0;
    /**
     * Intent extra key under which openWithPosition writes and handleIntentPosition reads the tab
     * index. The injector may replace it with the "POSITION" string extra, which changes that key
     * for both.
     */
    public static String positionExtra = "position";
    /**
     * Replaced by the injector with the launching intent's "QR" string extra.
     */
    public static String qrCode = "qr";
    TabManager tabManager;
    /**
     * Time in milliseconds of the back press that last showed the exit hint. Its starting value of
     * 0 means the first press always shows the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to createHostPresenter, a protected hook that a subclass can override to
        // supply a different HostContract presenter.
        return createHostPresenter();
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the create-end marker is set last, so the
        // measured span covers all setup in this method.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //不支持深色状态栏文字时, 设置半透明黑色状态栏
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        // A registration failure is only logged, so the screen still opens, but doAuthorization
        // would then receive no events.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //初始化扫码库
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
    protected void initData() {
        // When UserPrefs reports that an automatic logout is due, the user is logged out first and
        // the check is then recorded as done.
        if (UserPrefs.needAutoLogout()) {
            UserPrefs.logout();
            UserPrefs.markAutoLogoutChecked();
        }

        // Nothing is requested when no presenter was created. The presenter is cast to
        // HostContract.BasePresenter for these calls.
        if (presenter != null) {
            ((HostContract.BasePresenter) presenter).loadHostWhiteList();
            ((HostContract.BasePresenter) presenter).checkAppUpdate();
        }
    }


    protected HostContract.BasePresenter createHostPresenter() {
        return new GlobalPresenter(this);
    }


    @Override
    protected void initView() {
        initBaseView();
        setupTabs();

    }

    private void setupTabs() {
        // Tabs keep their insertion order: 0 is shop (WebViewFragment, type 1), 1 is partner
        // (CustomerFragment, type 2), 2 is home and 3 is mine. The index-2 click listener and
        // handleIntentPosition depend on this order.
        tabManager = new TabManager(this, (TabHost) findViewById(android.R.id.tabhost), android.R.id.tabcontent);
        Bundle webBundle = new Bundle();
        Bundle partBundle = new Bundle();
        webBundle.putInt("type", 1);
        partBundle.putInt("type", 2);
        tabManager.addTab(R.string.app_tab_shop, R.layout.main_tab_shop, WebViewFragment.class, webBundle);
        tabManager.addTab(R.string.app_tab_partner, R.layout.main_tab_partner, CustomerFragment.class,partBundle);
        tabManager.addTab(R.string.app_tab_home_business, R.layout.main_tab_home_business, HomeFragment.class);
        tabManager.addTab(R.string.app_tab_mine, R.layout.main_tab_mine, MineFragment.class);

        tabManager.setTabItemClickListener(2, view -> refreshHomeFragment(view));

        // The interceptor only records the index and sends tracking, and it always returns false.
        tabManager.setOnInterceptSwitchListener((index, tabName) -> onInterceptTabSwitch(index, tabName));

        findViewById(R.id.iv_scan).setOnClickListener(v -> onScanClick(v));

        addStartBusinessIcon();
    }

    private void refreshHomeFragment(View view) {
        // The fragment is looked up by the home tab's label text used as its tag. Nothing happens
        // if it is not found.
        HomeFragment homeFragment = (HomeFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.app_tab_home_business));
        if (null != homeFragment) {
            homeFragment.scrollToTop();
        }
    }

    private void onScanClick(View v){
        startScan();
    }

    private void addStartBusinessIcon(){
        // The badge position needs measured views, so the work waits for a global layout. The
        // listener then removes itself, so the icon is added only once.
        findViewById(R.id.iv_scan).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                int[] location = new int[2];
                ImageView viewPartner = tabManager.getTabHost().findViewById(R.id.iv_partner);
                viewPartner.getLocationOnScreen(location);

                int left = location[0];
                int top = location[1];

                int viewWidth = viewPartner.getWidth();
                int viewHeight = viewPartner.getHeight();

                // Example: a partner icon at screen x=300, y=1800 that is 100 by 80 px gives a
                // left margin of 400 and a top margin of 1800-80-40=1680. This places the badge to
                // the right of the icon and above it.
                int rightMargin = left+viewWidth;
                int topMargin = top - viewHeight - viewHeight/2;

                ImageView businessIcon = new ImageView(mContext);
                businessIcon.setImageResource(R.drawable.icon_start_business);
                FrameLayout.LayoutParams layoutParams= new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.FILL_PARENT);
                layoutParams.setMargins(rightMargin,topMargin,0,0);
                tabManager.getTabHost().addView(businessIcon,layoutParams);

                findViewById(R.id.iv_scan).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    private boolean onInterceptTabSwitch(int tabIndex, String tabName) {
        switchedTabIndex = tabIndex;
        // Only switches to the shop and mine tabs are tracked; the partner and home tabs send
        // nothing.
        if (TextUtils.equals(tabName, getString(R.string.app_tab_shop))) {
            HomeTracker.INSTANCE.trackWholesaleClick();
        } else if (TextUtils.equals(tabName, getString(R.string.app_tab_mine))) {
            HomeTracker.INSTANCE.trackMineClick();
        }
        return false;
    }

    public void startScan() {
        // Checks run in order. A logged-out user is sent to login. A user with business 1001003
        // goes to the verification page instead of scanning. A user without scan permission sees a
        // dialog. Only users who pass all three are tracked and start a scan.
        if (!UserPrefs.isLoggedIn()) {
            UserPrefs.goToLogin();
            return;
        }
        if (PermissionHelper.INSTANCE.hasBusiness1001003()) {
            ARouter.getInstance().build("webView").withString("url", UrlConfig.verificationUrl).navigation();
            return;
        }

        if (!PermissionHelper.INSTANCE.hasScanPermission()) {
            // Both callbacks are empty, so the dialog only informs the user.
            DialogUtils.INSTANCE.showSimpleDialog(mContext, getString(R.string.no_permission_hint), "", getString(R.string.i_know), new DialogUtils.ConfirmListener() {
                @Override
                public void onSure() {

                }

                @Override
                public void onCancel() {

                }
            });
            return;
        }

        // SCHEMA_VERSION is the value last set by onWindowFocusChanged.
        TrackDispatcher.track("home", "scan", "scanButton_click", new TrackRequestAppStateParam(TrackDeviceInfo.getCurrentTime(), UserPrefs.getUid(), TrackConstants.Version.SCHEMA_VERSION), TrackDeviceInfo.getTrackingInfo());
        scanCodeForResult(UrlConfig.openUrl);
    }

    public void scanCodeForResult(String url) {
        // The result callback captures url, so each later result is queried against the URL of
        // this request.
        ScanLauncher.INSTANCE.requestCameraPermission(MainActivity.this, rootView);
        ScanLauncher.INSTANCE.setResultCallback(s2 -> handleScanResult(url,s2));
    }

    private void handleScanResult(String url,String s2){
        if (presenter != null) {
            // Example: "ABC$SmsRecharge" splits to ["ABC"], so createPrePayNo("ABC") is called.
            // "$SmsRecharge" on its own splits to an empty array and is dropped. Any other text
            // goes to queryScanCode. With no presenter, the result is ignored.
            if(s2.contains("$SmsRecharge")) {
                String[] codeArr = s2.split("\\$SmsRecharge");
                if(codeArr != null && codeArr.length>0) {
                    ((HostContract.BasePresenter) presenter).createPrePayNo(codeArr[0]);
                }
            } else {
                ((HostContract.BasePresenter) presenter).queryScanCode(s2, url);
            }
        }
    }

    /**
     * 连续按两次返回键退出应用
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        // Example: presses at 0 ms and 1500 ms exit the app. Presses at 0 ms and 2500 ms show the
        // hint twice, because the second press also resets the timer.
        if (currentTime - lastBackPressTime > 2000) {
            ToastUtil.showShort("再按一次退出");
            lastBackPressTime = currentTime;
            return;
        } else {
            //退出应用
            AppUtil.shutDownApp();
        }
    }


    @Override
    public void openAuthorizedUrl(String msg) {
        // A null message is ignored; any other value is opened as a URL in the "webView" route.
        if (msg == null) {
            return;
        }
        ARouter.getInstance().build("webView").withString("url", msg).navigation();
    }

    /**
     * Delivered on the main thread. Nothing happens without a presenter or a token; otherwise the
     * token's value is sent for authorization.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doAuthorization(TokenHolder token) {
        if (null == presenter || null == token) {
            return;
        }
        ((HostContract.BasePresenter) presenter).requestAuthorization(token.value);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first so that handleIntentPosition reads this new intent, not the
        // one that created the activity.
        setIntent(intent);
        handleIntentPosition();
    }

    private void handleIntentPosition() {
        // A missing extra gives 0, which selects the shop tab. A value outside 0–3 leaves
        // tabPosition unchanged, so the previously selected tab is set again.
        int position = getIntent().getIntExtra(positionExtra, 0);
        switch (position) {
            case 0:
                tabPosition = 0;
                // The shop page is reloaded only for position 0 when the intent carries
                // isfromloginsuccess=true, and only if its fragment already exists.
                if (getIntent().getBooleanExtra("isfromloginsuccess", false)) {
                    WebViewFragment webViewFragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.app_tab_shop));
                    if (null != webViewFragment)
                        webViewFragment.reloadPage();
                }
                break;
            case 1:
                tabPosition = 1;
                break;
            case 2:
                tabPosition = 2;
                break;
            case 3:
                tabPosition = 3;
                break;
        }
        tabManager.setCurrentTab(tabPosition);
    }

    public static void openWithPosition(int position) {
        // Sends the index under the current positionExtra key, which handleIntentPosition reads
        // back with the same key.
        ARouter.getInstance().build("MAIN").withInt(positionExtra, position).navigation();
        ActivityManager.retain(MainActivity.class);
    }

    /**
     * 处理扫码返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results that carry data are handled. Request code 0x11 is the only one
        // processed.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }

        switch (requestCode) {
            case 0x11:
                int resultType = data.getIntExtra("RESULT_TYPE", -1);
                final String result = data.getStringExtra("SCAN_RESULT");

                String toastResult = data.getStringExtra("TOAST_RESULT");
                // A non-empty toast message is shown and ends the handling, even when a scan
                // result is present.
                if (!TextUtils.isEmpty(toastResult)) {
                    ToastUtil.showShort(toastResult);
                    return;
                }

                // Example: for result "X" with type 2, the opened URL is h5PayUrl +
                // "/h5pay/00/X?hideTitle=1&successUrl=" + h5BaseUrl + "container/payresult/X".
                if (resultType == 2) {
                    String h5PayUrl = UrlConfig.h5PayUrl;
                    String h5BaseUrl = UrlConfig.getH5BaseUrl();
                    WebNavigator.INSTANCE.openWebView(h5PayUrl+"/h5pay/00/"+result+"?hideTitle=1&successUrl="+h5BaseUrl+"container/payresult/"+result);
                    return;
                }

                try {
                    // Any other result is parsed as a ScanCodeInfo JSON string. Any exception
                    // while parsing or building the URL is logged and shows a "cannot recognize
                    // this QR code" toast.
                    ScanCodeInfo codeInfo = GsonUtil.jsonStr2Obj(result, ScanCodeInfo.class);
                    StringBuilder sb = new StringBuilder();
                    sb.append(codeInfo.getJumpUrl());
                    // Example: a jump URL ending "p?a=1" gets "&" added, then "deviceCode=..."
                    // follows. A URL that already ends with "&" or is empty gets no extra "&".
                    if(!TextUtils.isEmpty(codeInfo.getJumpUrl()) && codeInfo.getJumpUrl().endsWith("&") == false) {
                        sb.append("&");
                    }
                    // Only the device name is URL-encoded; the device code and first type are
                    // appended unchanged.
                    String deviceName = URLUtil.encode(codeInfo.getDeviceName());
                    sb.append("deviceCode=").append(codeInfo.getDeviceCode()).append("&deviceName=").append(deviceName).append("&deviceFirstType=").append(codeInfo.getDeviceFirstType());

                    ARouter.getInstance().build("webView").withString("url", sb.toString()).navigation();
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShort("无法识别该二维码");
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Sets the shared tracking schema version that startScan later sends: "1" while the window
        // has focus, "3" when it loses focus.
        TrackConstants.Version.SCHEMA_VERSION = hasFocus ? "1" : "3";
    }

    @Override
    public void showHostWhiteList(HostWhiteListBean hostWhiteListBean) {
        DeviceInfo.INSTANCE.applyWhiteList(hostWhiteListBean);
    }


    @Override
    public void showUpdate(ResultBean<UpdateBean> resultBean) {
        // The merchant list is always loaded when a presenter exists. The permission-switch load
        // runs only when the isChecked flag is false; a set flag skips the load once and is
        // cleared, so the next call loads.
        if (presenter != null) {
            ((HostContract.BasePresenter) presenter).loadMerchantIdList();

            if (PermissionHelper.INSTANCE.getIsChecked()) {
                PermissionHelper.INSTANCE.setIsChecked(false);
            } else {
                fetchGroupInfo();
            }
        }

        // The update dialog is posted to the main looper 1000 ms later, whether or not a presenter
        // exists.
        new Handler(Looper.getMainLooper()).postDelayed(() -> checkUpdate(resultBean), 1000);
    }

    private void checkUpdate(ResultBean resultBean) {
        UpdateChecker.showUpdateDialog(resultBean, MainActivity.this);
    }

    @Override
    public void showMerchantIdList(List<MerchantIdInfoListRes> merchantIdInfoListRes) {
        SwitchGroupManager.INSTANCE.updateMerchantList(merchantIdInfoListRes);
    }

    private void fetchGroupInfo() {
        // The load needs both a stored user and a presenter. It sends the user's group id with the
        // role id from UserPrefs.
        UserBean userBean = UserPrefs.getUserBean();
        if (userBean == null) {
            return;
        }

        if (presenter == null) {
            return;
        }

        ((HostContract.BasePresenter) presenter).loadPermissionSwitch(userBean.getGroupId(), UserPrefs.getRoleId());
    }

    /**
     * 返回根布局View
     */
    public View getRootView() {
        return findViewById(R.id.layout_main_root);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Lifecycle and key events are reported to QAPM. Begin markers come before the super call
        // and end markers after it, so each measurement spans the framework work.
        QAPMActionInstrumentation.onKeyDownAction(i,this.getClass().getName());
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    protected void onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }

}
