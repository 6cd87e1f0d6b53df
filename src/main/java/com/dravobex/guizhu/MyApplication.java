/*
 * Bootstraps the app's shared services in two phases. attachBaseContext sets up the release
 * logger, and onCreate publishes the context and the static instance. Only when AppUtil.isInitAble
 * returns true does onCreate go on to set up routing, the lifecycle handlers, image loading,
 * foreground tracking and the WebView pool, then schedule onDelayedInit 2.5 seconds later for the
 * signature check, HTTP client setup and web disk cache clearing. initThirdParty starts crash
 * reporting, the internal tracker, push and performance monitoring; it is public, and neither
 * onCreate nor onDelayedInit calls it. QAPM begin and end calls wrap both lifecycle methods.
 */
package com.dravobex.guizhu;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import com.dormefen.comlib.GlobalContext;
import com.dormefen.comlib.ui.lifecycle.ActivityLifecycle;
import com.dormefen.comlib.ui.lifecycle.FragmentLifecycle;
import com.dormefen.comlib.ui.lifecycle.IActivityLifecycle;
import com.dormefen.comlib.ui.lifecycle.IFragmentLifecycle;
import com.dormefen.comlib.utils.AppUtil;
import com.dormefen.comlib.utils.bar.MyLog;
import com.dormefen.okhttputils.OkHttpUtils;
import com.dravobex.guizhu.perfmonitor.QapmMonitor;
import com.dravobex.guizhu.internal.BrGidManager;
import com.dravobex.guizhu.startup.ActivityLifecycleHandler;
import com.dravobex.guizhu.startup.ForegroundTracker;
import com.dravobex.guizhu.startup.FragmentLifecycleHandler;
import com.dravobex.guizhu.startup.RouterInitializer;
import com.dravobex.guizhu.ui.global.util.WebViewPool;
import com.dravobex.guizhu.utils.AppInitHelper;
import com.dravobex.guizhu.utils.ImageLoaderHelper;
import com.dravobex.guizhu.utils.social.PlatformConfig;
import com.igexin.sdk.PushManager;
import com.just.agentweb.AgentWebConfig;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class MyApplication extends Application {

    /**
     * Assigned in onCreate, so it stays null until the application object has been created.
     */
    public static MyApplication instance;

    @Override
    protected final void attachBaseContext(Context base) {
        // The begin and end markers wrap the whole method, so the instrumented span covers super
        // and the log setup.
        QAPMAppInstrumentation.attachBaseContextBeginIns(base);
        super.attachBaseContext(base);
        // Runs after super so the base context is already attached when the logger is given it.
        MyLog.init(false, base, "guizhu_release_log");
        QAPMAppInstrumentation.attachBaseContextEndIns();
    }

    @Override
    public final void onCreate() {
        QAPMAppInstrumentation.applicationCreateBeginIns();
        super.onCreate();
        // Set before any component init so helpers that read GlobalContext already see this
        // application.
        GlobalContext.setContext(this);
        instance = this;
        PlatformConfig.init("");
        // When this returns false, component setup, the WebView pool and the delayed init are all
        // skipped, and only the context, instance and platform config are set.
        if (AppUtil.isInitAble()) {
            initComponents();
            WebViewPool.getInstance().init();
            // A no-argument Handler binds to the current thread's looper, and onCreate runs on the
            // main thread, so onDelayedInit also runs there. Math.max(2500L, 0L) evaluates to 2500
            // ms.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onDelayedInit();
                }
            }, Math.max(2500L, 0L));
        }
        QAPMAppInstrumentation.applicationCreateEndIns();
    }

    /**
     * Protected so a subclass can replace the startup set. The two lifecycle handlers register
     * through comlib, while ForegroundTracker hooks the platform's own activity callbacks.
     */
    protected void initComponents() {
        AppInitHelper.initLogger(false);
        RouterInitializer.init(this);
        registerActivityLifecycle(new ActivityLifecycleHandler());
        registerFragmentLifecycle(new FragmentLifecycleHandler());
        ImageLoaderHelper.init(false);
        ForegroundTracker.registerLifecycleCallbacks(this);
    }

    protected void onDelayedInit(){
        AppInitHelper.verifySignature();
        initHttpClient();
        AgentWebConfig.clearDiskCache(getApplicationContext());
    }

    public void initThirdParty() {
        initCrashReport();
        initInternalTracker();
        initPush();
        QapmMonitor.INSTANCE.start(this);
    }

    private void initPush() {
        PushManager.getInstance().initialize(this);
    }

    private void initInternalTracker() {
        BrGidManager.INSTANCE.init(getApplicationContext());
    }

    private void initCrashReport() {
        CrashReport.initCrashReport(getApplicationContext(), ReleaseFlags.CrashConfig.getAppId(), false);
    }

    /**
     * Builds a client whose connect, read and write timeouts are each 60 seconds, then hands the
     * builder to OkHttpUtils.
     */
    protected void initHttpClient() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS);
        OkHttpUtils.init(okHttpBuilder, true);
    }

    /**
     * Final so subclasses cannot bypass the comlib registration lists.
     */
    protected final void registerActivityLifecycle(IActivityLifecycle callback) {
        ActivityLifecycle.addActivityLife(callback);
    }

    protected final void registerFragmentLifecycle(IFragmentLifecycle callback) {
        FragmentLifecycle.addFragmentLife(callback);
    }
}
