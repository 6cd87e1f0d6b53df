/*
 * Shows an account settings screen. Each time it resumes, it reads the push-notification state and
 * asks the presenter to load permission info for the stored user's group and role. The answer
 * comes back through showPermissionSwitch, which writes the merchant user name into the stored
 * UserBean and fills the name and phone labels. onClick sends each row to a web page through
 * ARouter, to PrivacyActivity, or to notification settings. Logout goes through the presenter, and
 * its callback onLogoutComplete clears local state. Lifecycle and click methods are wrapped in
 * QAPM begin/end calls.
 */
package com.dravobex.guizhu.ui.mine.activity

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.AppUtil
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.PermissionSwitchInfo
import com.dravobex.guizhu.bean.UserBean
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.mine.contract.PrivacyContract
import com.dravobex.guizhu.ui.mine.presenter.AuthPresenter
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.UserPrefs
import com.dravobex.guizhu.utils.social.log.LoggerUtil
import com.igexin.sdk.PushManager
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

class SetActivity : BaseFragmentActivity<BasePresenter<*>>(), View.OnClickListener, PrivacyContract.PrivacyView {
    private val clAccountName by lazy { findViewById<ConstraintLayout>(R.id.cl_accout_name) }
    private val tvAccountName by lazy { findViewById<TextView>(R.id.tv_account_name) }
    private val clPhone by lazy { findViewById<ConstraintLayout>(R.id.cl_phone) }
    private val tvPhone by lazy { findViewById<TextView>(R.id.tv_phone) }
    private val clPassword by lazy { findViewById<ConstraintLayout>(R.id.cl_password) }
    private val rlPrivacy by lazy { findViewById<RelativeLayout>(R.id.rl_privacy) }
    private val rlDel by lazy { findViewById<RelativeLayout>(R.id.rl_del) }
    private val btnLogout by lazy { findViewById<TextView>(R.id.btn_logout) }

    private val tvVersion by lazy { findViewById<TextView>(R.id.tv_version) }
    private val rlVersion by lazy { findViewById<RelativeLayout>(R.id.rl_version) }
    private val tvPushState by lazy { findViewById<TextView>(R.id.tv_push_state) }

    /**
     * Calls createPresenter, so each call builds a new AuthPresenter rather than returning the
     * `presenter` that onClick and loadPermissionSwitch use.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base-class creation work falls inside the
        // trace, and activityCreateEndIns closes it as the last step.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        // Pads headerView by the status-bar height, because the translucent status bar set just
        // above lets content draw under it.
        StatusBarUtil.setStatusBarPadding(this, headerView)
        //判断是否支持亮色调
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            // This fixed colour is used only when setStatusBarDarkTheme reports that dark
            // status-bar icons could not be applied.
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The declared return type is PrivacyPresenter, and the casts in onClick and
     * loadPermissionSwitch rely on the presenter always being this type.
     */
    override fun createPresenter(): PrivacyContract.PrivacyPresenter = AuthPresenter(this)

    /**
     * Every clickable row uses this activity as its one listener, so onClick tells them apart by
     * view id.
     */
    override fun initView() {
        initTitleBar()
        titleBar.setTitle("账户设置")
        tvVersion.text = AppUtil.getVersionName()
        clAccountName.setOnClickListener(this)
        clPassword.setOnClickListener(this)
        clPhone.setOnClickListener(this)
        rlPrivacy.setOnClickListener(this)
        rlVersion.setOnClickListener(this)
        rlDel.setOnClickListener(this)
        btnLogout.setOnClickListener(this)
        // rl_push has no lazy field, since nothing else touches it after the listener is set.
        findViewById<View>(R.id.rl_push).setOnClickListener(this)
    }


    /**
     * Called when the logout request finishes: clears the stored user, then closes this screen.
     */
    override fun onLogoutComplete() {
        UserPrefs.logout()
        finish()
    }

    /**
     * If the response has no data or no user is stored, it returns without changing anything. A
     * null merchantInfo stores a null userName. Any Throwable is swallowed, so a failure partway
     * leaves the earlier steps in place, such as the saved bean.
     */
    override fun showPermissionSwitch(response: ResultBean<PermissionSwitchInfo>) {
        try {
            val data: PermissionSwitchInfo = response.data ?: return
            val userBean: UserBean = UserPrefs.getUserBean() ?: return
            userBean.userName = data.merchantInfo?.userName
            UserPrefs.saveUserBean(userBean)
            LoggerUtil.log("userName", UserPrefs.getUserBean()!!.userName)
            tvAccountName.text = data.merchantInfo?.userName
            // The phone number comes from UserPrefs, not from the response, and is passed through
            // FormatUtil.encryptPhone before display.
            tvPhone.text = FormatUtil.encryptPhone(UserPrefs.getPhone())
        } catch (throwable: Throwable) {

        }
    }

    override fun onClick(v: View) {
        // Each path out of onClick must reach onClickEventExit to match this enter call. That is
        // why the early return below calls it first.
        QAPMActionInstrumentation.onClickEventEnter(v, this)
        when (v.id) {
            R.id.cl_phone -> {
                ARouter.getInstance().build("webView")
                    .withString("url", UrlConfig.revPhoneUrl)
                    .navigation()
            }
            R.id.cl_password -> {
                ARouter.getInstance().build("webView")
                    .withString("url", UrlConfig.revPasswordUrl)
                    .navigation()
            }
            R.id.cl_accout_name -> {
                ARouter.getInstance().build("webView")
                    .withString("url", UrlConfig.revAccountUrl)
                    .navigation()
            }
            R.id.rl_privacy -> {
                startActivity(Intent(this@SetActivity, PrivacyActivity::class.java))
            }
            R.id.rl_version -> {
                // Outside the test environment, tapping the version row does nothing.
                if (!UrlConfig.isTestEnv()) {
                    QAPMActionInstrumentation.onClickEventExit()
                    return
                }
                ARouter.getInstance().build("webView")
                    .withString("url", UrlConfig.h5BaseUrl + "hzgpgyer/appList?showNavbar=0")
                    .navigation()
            }
            R.id.rl_del -> {
                ARouter.getInstance().build("webView")
                    .withString("url", UrlConfig.identityUrl)
                    .navigation()
            }
            R.id.btn_logout -> {
                // Logout only asks the presenter to quit the authorization. The local logout and
                // closing the screen happen in onLogoutComplete.
                if (presenter != null) {
                    (presenter as PrivacyContract.PrivacyPresenter).logout(UserPrefs.getOneCode())
                }
            }
            R.id.rl_push -> {
                // This opens the notification settings through the push SDK. The state label
                // updates in onResume when the user comes back.
                PushManager.getInstance().openNotification(this)
            }
            else -> {}
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(javaClass.name)
        super.onResume()
        // The check runs on every resume, so the label follows any change the user just made in
        // the system settings.
        if (PushManager.getInstance().areNotificationsEnabled(this)){
            tvPushState.setText("已开启")
        }else{
            tvPushState.setText("已关闭")
        }
        // This reloads on every resume, so the name and phone labels refresh after returning from
        // the web pages opened here.
        loadPermissionSwitch()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    /**
     * It does nothing when no user is stored or the presenter is null, because the safe cast and
     * `?.` both skip the request.
     */
    private fun loadPermissionSwitch() {
        val userBean = UserPrefs.getUserBean()
        if (userBean == null) return
        val presenter = this.presenter as PrivacyContract.PrivacyPresenter?
        presenter?.loadPermissionSwitch(userBean.groupId, userBean.roleId)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_set
    }

    /**
     * Nothing loads here. All fetching happens in onResume, which also runs on the first display.
     */
    override fun initData() { /* no-op */
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        // The QAPM state monitor is told about start and stop before the superclass call. The
        // start is then closed by activityStartEndIns.
        QAPMApplicationStateMonitor.getInstance().activityStarted(javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(javaClass.name)
        super.onStop()
    }
}
