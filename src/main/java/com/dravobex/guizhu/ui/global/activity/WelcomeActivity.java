/*
 * Runs the launch screen. Creation sets a translucent status bar and stores any url query
 * parameter of the launch link with WebNavigator. initView asks for protocol consent unless a
 * stored flag already records it. Once consent is known, third-party setup runs, and 400 ms later
 * on the main thread the user is sent to the guide screen, a main screen or the login screen, and
 * this activity finishes. The remaining lifecycle overrides report create, start, resume, restart,
 * stop and key events to the QAPM performance monitor around the super calls.
 */
package com.dravobex.guizhu.ui.global.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dormefen.comlib.utils.ActivityManager;
import com.dormefen.comlib.utils.SPManager;
import com.dormefen.comlib.utils.StatusBarUtil;
import com.dravobex.guizhu.MyApplication;
import com.dravobex.guizhu.R;
import com.dravobex.guizhu.ui.base.presenter.BasePresenter;
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity;
import com.dravobex.guizhu.ui.base.view.BaseView;
import com.dravobex.guizhu.ui.global.util.MainPageNavigator;
import com.dravobex.guizhu.ui.webview.UrlConfig;
import com.dravobex.guizhu.utils.UserPrefs;
import com.dravobex.guizhu.utils.WebNavigator;
import com.dravobex.guizhu.widget.dialog.DialogUtils;
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor;
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine;

/**
 * 欢迎页：先确认隐私协议，再根据引导页与登录状态跳转到对应页面
 */
public class WelcomeActivity extends BaseFragmentActivity<BasePresenter<BaseView>> {

    @Override
    protected void initView() {
        checkAgreement();
    }

    /**
     * The consent dialog appears only while the stored flag is not "1". Agreeing saves the flag
     * before entering, so later launches skip the dialog; disagreeing closes the activity without
     * running third-party setup.
     */
    private void checkAgreement() {
        if (!isProtocolAgreed()) {
            DialogUtils.INSTANCE.showProtocolDialog(this, new DialogUtils.ProtocolListener() {
                @Override
                public void onAgree() {
                    setProtocolAgreed();
                    enterApp();
                }

                @Override
                public void onDisagree() {
                    finish();
                }

                @Override
                public void onLinkClick() {
                    // Opens the agreement page in WebViewActivity through ARouter, passing the
                    // address as the "url" extra.
                    String toUrl = UrlConfig.agreement2Url;
                    ARouter.getInstance().build("/app/WebViewActivity")
                            .withString("url", toUrl).navigation();
                }
            });
        } else {
            enterApp();
        }
    }

    /**
     * Third-party setup runs only here, after consent. Routing is posted 400 ms later on the main
     * looper rather than run at once, so the welcome layout stays on screen for at least that
     * long.
     */
    private void enterApp() {
        MyApplication.instance.initThirdParty();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                goToNextPage();
            }
        }, 400);
    }

    private void goToNextPage() {
        // isFirstOpen is 1 when the stored first-open flag is false, and that case shows the
        // guide. routeToHome sets the flag to true, so a launch after the home route skips the
        // guide.
        int isFirstOpen = UserPrefs.isFirstOpen() ? 0 : 1;
        if (isFirstOpen == 1) {
            startActivity(new Intent(this, GuideActivity.class));
            finish();
            return;
        }

        routeToHome();
        // Both branches finish this activity, so going back from the next screen does not return
        // here.
        finish();
    }

    private void routeToHome() {
        UserPrefs.setFirstOpen(true);
        // A stored user bean is required as well as the logged-in flag. If either is missing,
        // login data are cleared and the login screen opens.
        if (UserPrefs.isLoggedIn() && UserPrefs.getUserBean() != null) {
            MainPageNavigator navigator = MainPageNavigator.INSTANCE;
            // When MainPageNavigator says to hide the mall, HideMallMainActivity opens whatever
            // the tenant is.
            if (navigator.shouldHideMall()) {
                startActivity(new Intent(this, HideMallMainActivity.class));
                // overridePendingTransition(0, 0) turns off the window animation for this switch,
                // as in the other branches.
                overridePendingTransition(0, 0);
                ActivityManager.retain(HideMallMainActivity.class);
                return;
            }

            // Tenant id "1" opens MainActivity; any other value, null included, opens
            // HironMainActivity. For example, tenant "7" goes to HironMainActivity.
            if (!TextUtils.equals(UserPrefs.getUserBean().getTenantId(), "1")) {
                startActivity(new Intent(this, HironMainActivity.class));
            } else {
                startActivity(new Intent(this, MainActivity.class));
            }
            overridePendingTransition(0, 0);
            ActivityManager.retain(MainActivity.class);
        } else {
            UserPrefs.logoutCleanup();
            startActivity(new Intent(this, LoginActivityNew.class));
            overridePendingTransition(0, 0);
            ActivityManager.retain(LoginActivityNew.class);
        }
    }

    public boolean isProtocolAgreed() {
        // The default "0" is returned when the key was never written, so a fresh install counts as
        // not agreed.
        return "1".equals(SPManager.getDefaultManager().getString("agree_protocol", "0"));
    }

    public void setProtocolAgreed() {
        SPManager.getDefaultManager().commitString("agree_protocol", "1");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and the end mark comes after the status bar and
        // deep link work, so both fall inside the measured create time.
        QAPMTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);

        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setTranslucentStatus(this);
        // A dark status-bar theme is tried first. Only when that call reports failure is the bar
        // colored black with alpha 0x55, about one third opaque.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000);
        }

        handleDeepLink();
        QAPMAppInstrumentation.activityCreateEndIns();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleDeepLink();
    }

    /**
     * Only a non-empty url query parameter of the intent's data is stored as pending with
     * WebNavigator. An intent without data, or with an empty or missing url, leaves any pending
     * value unchanged.
     */
    private void handleDeepLink() {
        if (getIntent() == null) return;
        Uri data = getIntent().getData();
        if (data != null) {
            String url = data.getQueryParameter("url");
            if (TextUtils.isEmpty(url)) {
                return;
            }
            WebNavigator.INSTANCE.setPendingUrl(url);
        }
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        // No presenter is created, and this activity makes no presenter calls.
        return null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, this.getClass().getName());
        return super.onKeyDown(keyCode, event);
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
