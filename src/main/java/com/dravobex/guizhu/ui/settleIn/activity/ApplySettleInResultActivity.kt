/*
 * Shows the outcome of a settle-in submission or review, chosen by an integer status that start
 * passes with an optional explanation. initData reads both extras and marks the step indicator.
 * showStatus then sets the icon and texts, while bindBottomButton decides where the bottom button
 * leads; both switch on the same type values 1 to 5. The system back button is ignored, so the
 * user leaves through the title-bar back or the bottom button.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.global.util.MainPageNavigator
import com.dravobex.guizhu.ui.settleIn.StepIndicatorUpdater
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

class ApplySettleInResultActivity : BaseFragmentActivity<BasePresenter<BaseView>>() {

    companion object {
        /**
         * Extras are stored under "type" and "explain", the keys initData reads back.
         */
        fun start(context: Activity, status: Int, explain: String?) {
            val intent = Intent(context, ApplySettleInResultActivity::class.java)
            intent.putExtra("type", status)
            intent.putExtra("explain", explain)
            context.startActivity(intent)
        }
    }

    /**
     * -1 is also the fallback when the extra is missing; it matches no status, so the layout's
     * default views stay and the bottom button does nothing.
     */
    private var type = -1
    private var explain: String? = null
    /**
     * Views are looked up on first use, in showStatus and bindBottomButton, not when the activity
     * is constructed.
     */
    private val ivStatus: ImageView by lazy {
        findViewById<ImageView>(R.id.iv_status)
    }
    private val tvStatus: TextView by lazy {
        findViewById<TextView>(R.id.tv_status)
    }
    private val tvExplain: TextView by lazy {
        findViewById<TextView>(R.id.tv_explain)
    }
    private val tvBottomBtn: TextView by lazy {
        findViewById<TextView>(R.id.tv_bottom_btn)
    }

    override fun createPresenter(): BasePresenter<BaseView> {
        return BasePresenter<BaseView>(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, headerView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    override fun initView() {

    }

    override fun initData() {
        val headStepUpdater = StepIndicatorUpdater()
        // This result screen fills the head step indicator to step 4.
        headStepUpdater.updateStepIndicator(4, findViewById(R.id.layout_head_step))
        explain = intent.getStringExtra("explain")
        type = intent.getIntExtra("type", -1)
        initTitleBar()
        titleBar.setTitle(getString(R.string.apply_settle))
        // Title-bar back does not finish this screen; it goes to the main page's third tab, as the
        // bottom button does for statuses 1, 3 and 4.
        titleBar.setOnBackClickListener { onBackClicked(it) }
        showStatus()
        bindBottomButton()
    }

    private fun onBackClicked(view: View) {
        MainPageNavigator.navigateThirdTab()
    }

    private fun showStatus() {
        // Statuses 1, 3 and 4 show the explanation and a return-home button text; 2 hides the
        // explanation and offers a plain return; 5 shows the explanation with a button text asking
        // the user to go and modify.
        when (type) {
            1 -> {
                ivStatus.setImageResource(R.drawable.ic_settled_succeed)
                tvStatus.text = "提交成功"
                // A null explanation is shown as empty text.
                tvExplain.text = if (explain == null) "" else explain
                tvExplain.visibility = View.VISIBLE
                tvBottomBtn.text = "返回首页"
            }

            2 -> {
                ivStatus.setImageResource(R.drawable.ic_settled_fail)
                tvStatus.text = "提交失败，请稍后重试"
                tvExplain.visibility = View.GONE
                tvBottomBtn.text = "返回"
            }

            3 -> {
                ivStatus.setImageResource(R.drawable.ic_settled_doing)
                tvStatus.text = "审核中"
                tvExplain.text = if (explain == null) "" else explain
                tvExplain.visibility = View.VISIBLE
                tvBottomBtn.text = "返回首页"
            }

            4 -> {
                ivStatus.setImageResource(R.drawable.ic_settled_succeed)
                tvStatus.text = "审核通过"
                tvExplain.text = if (explain == null) "" else explain
                tvExplain.visibility = View.VISIBLE
                tvBottomBtn.text = "返回首页"
            }

            5 -> {
                ivStatus.setImageResource(R.drawable.ic_settled_fail)
                tvStatus.text = "审核驳回"
                tvExplain.text = if (explain == null) "" else explain
                tvExplain.visibility = View.VISIBLE
                tvBottomBtn.text = "去修改"
            }
        }
    }

    private fun bindBottomButton() {
        tvBottomBtn.setOnClickListener {
            // Statuses 2 and 5 finish this activity and return to the screen below it; 1, 3 and 4
            // go to the main page's third tab.
            when (type) {
                1, 3, 4 -> {
                    MainPageNavigator.navigateThirdTab()
                }
                2 -> finish()
                5 -> finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_settled_result
    }

    /**
     * Empty so the system back button is ignored here.
     */
    override fun onBackPressed() {
    }

    /**
     * QAPM hooks surround the superclass lifecycle calls here and in the overrides below.
     */
    override fun onKeyDown(keyCoder: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCoder, this.javaClass.name)
        return super.onKeyDown(keyCoder, event)
    }

    override fun onRestart() {
        QAPMAppInstrumentation.activityRestartBeginIns(this.javaClass.name)
        super.onRestart()
        QAPMAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        QAPMAppInstrumentation.activityResumeBeginIns(this.javaClass.name)
        super.onResume()
        QAPMAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        QAPMApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()
        QAPMAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        QAPMApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
    }
}
