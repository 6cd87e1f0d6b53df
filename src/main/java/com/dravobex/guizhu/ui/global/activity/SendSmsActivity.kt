/*
 * Collects a login verification code for the phone number passed in the launching Intent, shows
 * that number masked, and starts a 60-second resend countdown. When VerificationView reports the
 * code complete, its listener passes the phone number and code to the presenter's login. Tapping
 * the resend label clears the code and asks the presenter for a new SMS, and the showProgressText
 * callback restarts the countdown. Where TrackDeviceInfo.isHuawei() is false, it requests SMS read
 * and receive permissions and registers an SmsCodeObserver on the SMS content provider. Messages
 * from showMessage are forwarded on the default EventBus, and onDestroy releases the timer, the
 * bus registration and the observer.
 */
package com.dravobex.guizhu.ui.global.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.KeyboardUtils
import com.dormefen.comlib.utils.FormatUtil
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.UserBean
import com.dravobex.guizhu.event.Defaults
import com.dravobex.guizhu.http.ResultBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.global.contract.UserContract
import com.dravobex.guizhu.ui.global.login.LoginPresenter
import com.dravobex.guizhu.utils.SmsCodeObserver
import com.dravobex.guizhu.utils.snackbar.SnackbarHelper
import com.dravobex.guizhu.utils.track.internal.TrackDeviceInfo
import com.dravobex.guizhu.widget.VerificationView
import com.tbruyelle.rxpermissions3.RxPermissions
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

import org.greenrobot.eventbus.EventBus

/**
 *  Class:  发送验证码页面
 */

class SendSmsActivity : BaseFragmentActivity<UserContract.BasePresenter>(), View.OnClickListener, UserContract.View2 {
    private val tvCountDown: TextView by lazy { findViewById<TextView>(R.id.tv_countdown) }
    private val tvReacquire: TextView by lazy { findViewById<TextView>(R.id.tv_reacquire) }
    private val tvPhoneNo: TextView by lazy { findViewById<TextView>(R.id.tv_code_phone) }
    private val viewCode: VerificationView by lazy { findViewById<VerificationView>(R.id.view_code) }
    /**
     * Phone number from the "phoneNo" extra; other classes can read it, but only initData sets it,
     * and it is null if the extra is missing.
     */
    var phoneNo:String? = ""
        private set
    /**
     * Built once in initCountDown, started in setupCodeView and again by showCountDown, and
     * cancelled in onDestroy.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Current SMS content observer; each registerSmsObserver call replaces it, and onDestroy
     * unregisters it.
     */
    private var smsObserver: SmsCodeObserver? = null

    companion object {
        /**
         * The "phoneNo" key must match the key initData reads back.
         */
        fun start(context: Context, phoneNo: String){
            val intent = Intent(context,SendSmsActivity::class.java)
            intent.putExtra("phoneNo", phoneNo)
            context.startActivity(intent)
        }
    }

    override fun showUser(bean: ResultBean<UserBean>?) {
    }

    override fun showFailure(message: String?) {
    }

    override fun initInjector() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_send_sms
    }

    /**
     * Returns the presenter cast to the base generic type; the type argument is erased, so it is
     * not checked at runtime.
     */
    public fun getPresenter(): BasePresenter<BaseView>? {
        return presenter as BasePresenter<BaseView>?
    }

    override fun createPresenter(): UserContract.BasePresenter {
        // LoginPresenter supplies the login and sendSmsCode calls used on this screen and receives
        // this activity in its constructor.
        return LoginPresenter(this)
    }

    /**
     * Order matters: initCountDown must run before setupCodeView, because setupCodeView starts the
     * timer that initCountDown creates.
     */
    override fun initData() {
        initBaseView()
        titleBar.visibility = View.GONE
        phoneNo = intent?.getStringExtra("phoneNo")
        tvPhoneNo.text = "已发送短信验证码到" + FormatUtil.encryptPhone(phoneNo)
        initCountDown()
        setupCodeView()
        // On non-Huawei devices, the permission request and a listening start one second later run
        // independently. If permissions are already held, the delayed call registers the observer;
        // otherwise the grant callback does.
        val isHuawei = TrackDeviceInfo.isHuawei()
        if (!isHuawei) {
            requestSmsPermission()
            Handler(Looper.getMainLooper()).postDelayed({
                // The isDestroyed check stops the delayed call from registering an observer after
                // the activity is gone.
                if (!isDestroyed) startSmsListening()
            },1000)
        }
    }

    /**
     * Starts the countdown, focuses the code field with the soft keyboard shown, and enables
     * clicks on the resend label.
     */
    private fun setupCodeView() {
        countDownTimer?.start()
        viewCode.requestFocus()
        KeyboardUtils.showSoftInput(viewCode)
        tvReacquire.setOnClickListener(this)
    }


    /**
     * Also installs the code listener, which calls login with the phone number and entered content
     * only when VerificationView reports isFinish.
     */
    private fun initCountDown() {
        // Runs for 60 000 ms with a tick every 1000 ms; when it ends, the resend label replaces
        // the countdown text.
        countDownTimer = object : CountDownTimer(1000 * 60, 1000) {
            override fun onFinish() {
                tvReacquire.visibility = View.VISIBLE
                tvCountDown.visibility = View.GONE
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division truncates, so 59 400 ms left shows as 59.
                val time = (millisUntilFinished / 1000).toInt()
                tvCountDown.text = "${time}s后重新获取"
            }
        }

        //登录逻辑
        viewCode.listener = { content, isFinish ->
            if (isFinish) {
                (presenter as UserContract.BasePresenter?)?.login(phoneNo, content)
            }
        }
    }

    //重新获取验证码
    private fun resendSmsCode() {
        // Clears the entered code and resets the observer's filled flag to false, as
        // registerSmsObserver does for a new observer; the countdown restarts only when
        // showProgressText is called.
        setCode("")
        smsObserver?.setFilled(false)
        (presenter as UserContract.BasePresenter?)?.sendSmsCode(phoneNo)
    }

    /**
     * Swaps the resend label back for the countdown text and restarts the timer.
     */
    private fun showCountDown() {
        tvReacquire.visibility = View.GONE
        tvCountDown.visibility = View.VISIBLE
        countDownTimer?.start()
    }

    private fun exitPage() {
        finish()
    }

    override fun onBackPressed() {
        exitPage()
    }

    /**
     * Posts an EventBus event with mode 4 and the message as its label. Mode and label are
     * assigned through Defaults.RequestEvent itself, not on the event instance.
     */
    private fun postSmsEvent(sms: String?) {
        val event = Defaults.RequestEvent()
        Defaults.RequestEvent.mode = 4
        Defaults.RequestEvent.label = sms
        EventBus.getDefault().post(event)
    }


    private fun startSmsListening() {
        registerSmsObserver()
    }

    /**
     * Prompts only when READ_SMS or RECEIVE_SMS is missing: it shows a usage note in a top
     * snackbar, then requests both. A denial shows a toast; a grant starts listening unless the
     * activity is destroyed.
     */
    private fun requestSmsPermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            val snackbarHelper = SnackbarHelper()
            snackbarHelper.showTopSnackbar("读取短信权限使用说明：\n 自动填充短信验证码的场景", rootView)
            RxPermissions(this).request(Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS)//进行权限请求
                    .subscribe {
                        if (!it) {
                            Toast.makeText(this, "没有读取短信的权限", Toast.LENGTH_SHORT).show()
                        } else if (!isDestroyed) {
                            startSmsListening()
                        }
                    }
        }

    }


    private fun registerSmsObserver() {
        smsObserver?.let { contentResolver.unregisterContentObserver(it) }
        smsObserver = SmsCodeObserver(this).apply {
            setFilled(false)
        }
        if (smsObserver != null &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED
        ) {
            contentResolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver!!)
        }
    }


    /**
     * Writes straight into the code view; resendSmsCode passes an empty string to clear it.
     */
    fun setCode(code: String) {
        viewCode.setText(code)
    }


    /**
     * Presenter messages are not displayed here; non-null ones are forwarded as the mode 4 event.
     */
    override fun showMessage(message: String?) {
        message?.let { postSmsEvent(it) }
    }

    /**
     * The phone number argument is ignored; the call only restarts the countdown.
     */
    override fun showProgressText(phoneNo: String) {
        showCountDown()
    }

    /**
     * Only the resend label is handled, and each click is bracketed by instrumentation enter and
     * exit calls.
     */
    override fun onClick(view: View?) {
        QAPMActionInstrumentation.onClickEventEnter(view, this)
        when (view) {
            tvReacquire -> resendSmsCode()
        }
        QAPMActionInstrumentation.onClickEventExit()
    }

    /**
     * Cancelling the timer stops onTick and onFinish from touching views after destruction, and
     * the observer is removed from the content resolver.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
        EventBus.getDefault().unregister(this)
        smsObserver?.let {
            contentResolver.unregisterContentObserver(it)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Tracing starts before super.onCreate. An EventBus registration failure is caught and
     * printed, so creation still completes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, rootView)
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * These lifecycle overrides only wrap the super calls with instrumentation begin and end
     * markers.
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
