/*
 * Turns a push-message payload into navigation and then finishes immediately. initData parses the
 * "payload" extra with Gson into a PushMsgBean and branches on its type: main-page types, relative
 * or absolute web URLs, or a tab switch named by jumpNative. openUrl opens the web view or the
 * login flow, or, when ActivityManager reports a stack of one, stores the URL in pendingUrl and
 * opens the main page instead. openMainPage chooses the hidden-mall or normal main activity route
 * based on MainPageNavigator.shouldHideMall().
 */
package com.dravobex.guizhu.ui.global.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent

import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.ActivityManager
import com.google.gson.Gson
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.PushMsgBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.global.util.MainPageNavigator
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.UserPrefs
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * Class: 推送消息统一跳转页
 * 推送消息会透过此页面转换成相应的跳转
 * 保持透明，用户无感知行为，跳转后销毁此页面
 */
class TransparentActivity : BaseFragmentActivity<BasePresenter<BaseView>>() {

    /**
     * Kept in the companion so it outlives this activity after finish; nothing in this class
     * clears it.
     */
    companion object {
        // 点击推送消息时，若App不在任务栈，跳转主页前暂存目标 URL
        var pendingUrl:String = ""
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transp
    }

    override fun initInjector() {

    }

    /**
     * No presenter is needed, because the screen only routes and then closes.
     */
    override fun createPresenter(): BasePresenter<BaseView>? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        QAPMAppInstrumentation.activityCreateEndIns()
    }
    /**
     * finish() is in the finally block, so it runs after every branch, including the early returns
     * and swallowed exceptions.
     */
    override fun initData() {
        try {
            val intent = getIntent()
            // Calling toString() on a missing extra gives the text "null", which passes the
            // isEmpty check; Gson then parses that JSON null to null, and the msg check returns.
            val bundle: String = intent?.getStringExtra("payload").toString()
            if (TextUtils.isEmpty(bundle)) {
                return
            }
            val gson = Gson()
            val msg : PushMsgBean? = gson.fromJson(bundle,PushMsgBean::class.java)
            if(msg == null){
                return
            }
            // Types not listed here cause no navigation, and the activity just finishes.
            when(msg.type) {
                "101","102","103" -> {
                    openMainPage()
                }
                "100" -> {
                    if(TextUtils.isEmpty(msg.jumpUrl)) {
                        openMainPage()
                    }else{
                        // Type 100 carries a path that is appended to UrlConfig.h5BaseUrl by plain
                        // concatenation with no separator added; type 104 below uses jumpUrl as a
                        // full URL.
                        openUrl(UrlConfig.h5BaseUrl + msg.jumpUrl)
                    }
                }
                "104" -> {
                    if(TextUtils.isEmpty(msg.jumpUrl)) {
                        openMainPage()
                    }else{
                        var jumpUrl = msg.jumpUrl
                        // While the mall is hidden, links containing UrlConfig.getCmwBaseUrl() are
                        // not opened; the main page opens instead.
                        if (jumpUrl.contains(UrlConfig.getCmwBaseUrl()) && MainPageNavigator.shouldHideMall()) {
                            openMainPage()
                        } else {
                            openUrl(jumpUrl)
                        }
                    }
                }
                "105" -> {
                    if(TextUtils.isEmpty(msg.jumpNative)) {
                        openMainPage()
                    }else{
                        // jumpNative 为要切换到的 Tab 页签
                        when(msg.jumpNative) {
                            "PartnerTab" -> {
                                // Each tab case opens the main page first and then asks
                                // MainPageNavigator to switch tabs; any other jumpNative value
                                // opens nothing.
                                openMainPage()
                                MainPageNavigator.navigateSecondTab()
                            }
                            "BusinessTab" -> {
                                openMainPage()
                                MainPageNavigator.navigateThirdTab()
                            }
                            "ShopTab" -> {
                                openMainPage()
                                MainPageNavigator.navigateHomeTab()
                            }
                            "MyTab" -> {
                                openMainPage()
                                MainPageNavigator.navigateFourthTab()
                            }
                        }
                    }
                }
            }
        }catch (e:Exception) {
        }finally {
            // Runs whether or not routing succeeded, so this screen never stays on the stack.
            finish()
        }
    }

    private fun openUrl(url: String) {
        // With more than one entry in ActivityManager's stack, a logged-in user gets the "webView"
        // route with the URL, and anyone else is sent to login with the URL passed along.
        if (ActivityManager.stackSize() > 1) {
            if (UserPrefs.isLoggedIn()) {
                ARouter.getInstance().build("webView")
                    .withString("url",url).navigation()
            } else {
                UserPrefs.goLogin(url)
            }
        } else {
            // App 不在任务栈：保存目标 URL，跳转主页
            pendingUrl = url
            // With a stack of one, the URL waits in pendingUrl while the main page opens.
            openMainPage()
        }
    }

    /**
     * Every main-page path goes through here, so the hidden-mall choice is applied the same way
     * everywhere.
     */
    private fun openMainPage() {
        if (MainPageNavigator.shouldHideMall()) {
            ARouter.getInstance().build("/app/HideMallMainActivity").navigation()
        } else {
            ARouter.getInstance().build("/app/MainActivity").navigation()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * These lifecycle overrides only add instrumentation markers around the super calls.
     */
    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }

}
