/*
 * Shows a two-row agreement screen; tapping a row opens the "webView" route through ARouter with
 * one of two URLs from UrlConfig. initView wires both rows to this activity's onClick, and a click
 * is identified by view id. The presenter comes from the overridable createPrivacyPresenter hook,
 * which createPresenter forwards to. The lifecycle and key overrides add QAPM timing and state
 * reports around the base-class calls.
 */
package com.dravobex.guizhu.ui.mine.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.mine.contract.PrivacyContract;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

public class PrivacyActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Held only so initView can attach this activity as their click listener; onClick tells them
     * apart by their ids.
     */
    RelativeLayout serviceLayout;
    RelativeLayout privacyLayout;

    /**
     * Returns null here, so createPresenter hands the base class no presenter unless a subclass
     * overrides this hook.
     */
    protected PrivacyContract.PrivacyPresenter createPrivacyPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_privacy;
    }

    /**
     * Same sequence as the lease-order screen except that setRootViewFitsSystemWindows is not
     * called. The status bar is made translucent and rootView padded before dark icons are
     * requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //QAPM Begin
        QAPMTraceEngine.startTracing(this.getClass().getName());
        //QAPM End
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarPadding(this, rootView);
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            //如果不支持设置深色风格，则设置半透明的状态栏颜色
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void initView() {
        initTitleBar();
        titleBar.setTitle("用户协议");
        // Both lookups must succeed before setOnClickListener. A layout without rl_service or
        // rl_privacy makes these null, and the calls below would then throw.
        serviceLayout = findViewById(R.id.rl_service);
        privacyLayout = findViewById(R.id.rl_privacy);
        serviceLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        //QAPM Begin
        QAPMActionInstrumentation.onClickEventEnter(v, this);
        //QAPM End
        int id = v.getId();
        // Each case ends in break rather than return, so onClickEventExit below is reached for
        // every click. A click from any other id matches no case and only produces the paired QAPM
        // records.
        switch (id) {
            case R.id.rl_service:
                // Only the url extra is passed. The route name and the extra key must match what
                // the web-view screen registers and reads, or navigation finds no target or the
                // page loads without a URL.
                ARouter.getInstance().build("webView")
                        .withString("url", UrlConfig.agreement1Url)
                        .navigation();
                break;
            case R.id.rl_privacy:
                ARouter.getInstance().build("webView")
                        .withString("url", UrlConfig.agreement2Url)
                        .navigation();
                break;
        }
        //QAPM Begin
        QAPMActionInstrumentation.onClickEventExit();
        //QAPM End
    }

    @Override
    protected BasePresenter createPresenter() {
        // Delegating to the hook lets a subclass supply a PrivacyPresenter without overriding
        // createPresenter itself.
        return createPrivacyPresenter();
    }

    //QAPM Begin
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        QAPMActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onRestart(){
        QAPMAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        QAPMAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume(){
        QAPMAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        QAPMAppInstrumentation.activityResumeEndIns();
    }

    @Override
    protected void onStart(){
        // The start is reported before super and the end marker after it, the reverse placement of
        // onStop, which reports before super with no end marker.
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.getClass().getName());
        super.onStart();
        QAPMAppInstrumentation.activityStartEndIns();
    }

    @Override
    protected void onStop(){
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.getClass().getName());
        super.onStop();
    }
    //QAPM End
}
