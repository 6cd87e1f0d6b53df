/*
 * Hosts a single-tab main screen showing HironHomeFragment. It sets up the status bar the same way
 * HideMallMainActivity does, registers with EventBus for token events, and on each refresh may log
 * the user out before loading the host white list. It has no update check, no scanning and no
 * position extra; every new intent goes back to tab 0. launch() opens it through the "HIRON"
 * route.
 */
package com.dravobex.guizhu.ui.global.activity;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.AppUtil;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dormefen.comlib.widget.TabManager;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.bean.HostWhiteListBean;
import com.dravobex.guizhu.event.TokenHolder;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.global.contract.HostContract;
import com.dravobex.guizhu.ui.global.login.GlobalPresenter;
import com.dravobex.guizhu.ui.global.util.DeviceInfo;
import com.dravobex.guizhu.ui.home.fragment.HironHomeFragment;
import com.dravobex.guizhu.utils.ToastUtil;
import com.dravobex.guizhu.utils.UserPrefs;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/app/HironMainActivity")
public class HironMainActivity extends BaseFragmentActivity implements HostContract.View2 {

    /**
     * Starts at 0, so the first back press always shows the exit toast.
     */
    private long lastBackPressTime = 0;
    /**
     * Created in initTabs; onNewIntent uses it, so initData must run first.
     */
    private TabManager tabManager;

    @Override
    protected BasePresenter createPresenter() {
        // Goes through the protected newPresenter, so a subclass can supply another presenter.
        return newPresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        boolean flag = true;
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);

        // Falls back to a translucent black status bar color when the dark theme can't be applied.
        if (StatusBarUtil.setStatusBarDarkTheme(this, flag)) {
        } else {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
            //看需求定义状态栏的颜色
        }
        // Registering twice makes EventBus throw; the catch lets creation continue.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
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
        // The user is logged out and the check is marked before the white list request goes out.
        if (UserPrefs.needAutoLogout()) {
            UserPrefs.logout();
            UserPrefs.markAutoLogoutChecked();
        }

        // Unlike the two-tab screen, no update check is requested here, so the showUpdate chain
        // never starts.
        if (presenter != null) {
            ((HostContract.BasePresenter) presenter).loadHostWhiteList();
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
        TabHost tabhost = findViewById(android.R.id.tabhost);
        tabManager = new TabManager(this, tabhost, android.R.id.tabcontent);
        // Only one tab is added, so index 0 is the only valid tab.
        tabManager.addTab(R.string.app_tab_home, R.layout.hiron_main_tab_home, HironHomeFragment.class);
    }

    @Override
    public void onBackPressed() {

        // Example: presses at t and t+1500 ms shut the app down; presses at t and t+2500 ms show
        // the toast twice.
        if (System.currentTimeMillis() - lastBackPressTime > 2 * 1000) {
            ToastUtil.showShort("再按一次退出");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            AppUtil.shutDownApp();
        }
    }

    @Override
    public void openAuthorizedUrl(String error) {
        // A null string is ignored; otherwise it is opened as the web view url.
        if (error == null) return;
        ARouter.getInstance().build("webView")
                .withString("url", error)
                .navigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void doAuthorization(TokenHolder bean) {
        // Delivered on the main thread; a null event or presenter is ignored.
        if (presenter != null && bean != null) {
            ((HostContract.BasePresenter) presenter).requestAuthorization(bean.value);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Any extras on the new intent are ignored; the only tab is always selected.
        setIntent(intent);
        tabManager.setCurrentTab(0);
    }

    public static void launch() {
        ARouter.getInstance().build("HIRON").navigation();
        // Called right after navigation, with this class, as launchWithPosition does for the
        // two-tab screen.
        ActivityManager.retain(HironMainActivity.class);
    }

    @Override
    public void showHostWhiteList(HostWhiteListBean data) {
        // The white list is passed straight to DeviceInfo.
        DeviceInfo.INSTANCE.applyWhiteList(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_hiron_main;
    }

    @Override
    protected void initListener() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported to QAPM before the default handling.
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart() {
        // QAPM begin and end calls bracket super.onRestart(); onResume does the same.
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
