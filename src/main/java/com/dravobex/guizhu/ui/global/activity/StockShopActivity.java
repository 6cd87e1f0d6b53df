/*
 * Single-tab host screen that shows a CustomerFragment created with "type" 3 in the shop tab slot,
 * and it has no presenter. onCreate applies the same status-bar styling and guarded EventBus
 * registration as MainActivity, and lifecycle and key events are reported to QAPM. A new intent
 * only returns the screen to its one tab.
 */
package com.dravobex.guizhu.ui.global.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.dormefen.comlib.utils.StatusBarUtil;
import com.dormefen.comlib.widget.TabManager;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.view.BaseView;
import com.dravobex.guizhu.ui.stock.fragment.CustomerFragment;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

import org.greenrobot.eventbus.EventBus;

public class StockShopActivity extends
        BaseFragmentActivity<BasePresenter<BaseView>> {

    private TabManager tabManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stock_shop;
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // Returns null, so this screen runs without a presenter, and initExtras and initData do
        // nothing.
        return null;
    }

    @Override
    protected void initExtras() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // The translucent black color is used only when dark status-bar text cannot be set.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //不支持深色状态栏文字时, 设置半透明黑色状态栏
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        try {
            // A registration failure is logged and ignored, matching the guarded unregister in
            // onDestroy.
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
    protected void initData() {

    }

    @Override
    protected void initView() {
        initBaseView();
        setupTabs();
    }

    private void setupTabs() {
        // Only one tab is added, so its index is 0, which onNewIntent relies on.
        tabManager = new TabManager(this, (TabHost) findViewById(android.R.id.tabhost), android.R.id.tabcontent);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 3);
        tabManager.addTab(R.string.app_tab_shop, R.layout.main_tab_shop, CustomerFragment.class, bundle);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        // setIntent keeps getIntent current. The tab is reset to 0 whatever extras the new intent
        // carries.
        tabManager.setCurrentTab(0);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Each lifecycle stage is reported to QAPM, with begin markers before the super call and
        // end markers after it.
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
