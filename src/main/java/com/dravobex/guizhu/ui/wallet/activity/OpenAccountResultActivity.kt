/*
 * Shows the result of an account opening application as either under review or rejected, and lets
 * the user return to the matching opening form. Launcher.start packs openType, businessType,
 * explain and optionalBl into the intent. initData reads them back, sets up the title bar, fills
 * the status views by openType and wires the bottom button. The button picks the personal or
 * enterprise form from businessType and then closes this screen. The lifecycle overrides only wrap
 * the base calls with qapmsdk instrumentation.
 */
package com.dravobex.guizhu.ui.wallet.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.view.BaseView
import com.dravobex.guizhu.ui.wallet.view.OpenAccountStepView
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

class OpenAccountResultActivity : BaseFragmentActivity<BasePresenter<BaseView>>() {

    override fun getLayoutId(): Int = R.layout.activity_open_account_result

    /**
     * Each view is looked up on first access and then cached.
     */
    private val ivStatus by lazy { findViewById<ImageView>(R.id.iv_status) }
    private val tvStatus by lazy { findViewById<TextView>(R.id.tv_status) }
    private val tvExplain by lazy { findViewById<TextView>(R.id.tv_explain) }
    private val tvBottomBtn by lazy { findViewById<TextView>(R.id.tv_bottom_btn) }
    private val stepView by lazy { findViewById<OpenAccountStepView>(R.id.layout_head_step) }

    private var openType = -1 //标识开户状态, 1是审核中, 2是拒绝
    private var businessType: Int = -1 // 开户业务类型  1:个人，2:自雇，3:商户
    private var explain: String? = null // 提示说明

    private var optionalFlag: Boolean? = null // 是否可切换开户类型

    /**
     * This screen makes no requests and loadData is empty, so a plain BasePresenter is enough.
     */
    override fun createPresenter(): BasePresenter<BaseView> = BasePresenter<BaseView>(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Tracing starts before super.onCreate so the base setup is included, and creation is
        // marked finished only after the status bar is styled.
        QAPMTraceEngine.startTracing(javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, statusBarView)
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Missing extras fall back to -1 for the integers and false for optionalBl; a null Boolean
     * stored by Launcher.start also reads back as false.
     */
    override fun initData() {
        explain = intent.getStringExtra("explain")
        openType = intent.getIntExtra("openType", -1)
        businessType = intent.getIntExtra("businessType", -1)
        optionalFlag = intent.getBooleanExtra("optionalBl", false)

        initTitleBar()
        titleBar.setTitle(getString(R.string.open_account))
        titleBar.setOnBackClickListener { finish() }

        updateStatusView()

        bindBottomButton()
    }

    /**
     * Any openType other than 1 or 2 leaves the layout's own content untouched.
     */
    private fun updateStatusView() {
        when (openType) {
            1 -> {
                stepView.setStep(OpenAccountStepView.StepType.DOING)
                ivStatus.setImageResource(R.drawable.ic_settled_doing)
                tvStatus.text = ""
                // Under review, a null explain clears the text; in the rejected branch, a null
                // explain leaves whatever text the layout already had.
                tvExplain.text = explain ?: ""
                tvExplain.visibility = View.VISIBLE

                tvBottomBtn.text = ""
            }
            2 -> {
                stepView.setStep(OpenAccountStepView.StepType.FAIL)
                ivStatus.setImageResource(R.drawable.ic_settled_fail)
                tvStatus.text = ""
                explain?.let { tvExplain.text = "" + it }
                tvExplain.visibility = View.VISIBLE

                tvBottomBtn.text = ""
            }
        }
    }

    private fun bindBottomButton() {
        // Example: openType 2 with businessType 3 opens the enterprise form with editable true and
        // businessType 3.
        tvBottomBtn.setOnClickListener {
            when (openType) {
                1 -> {
                    openAccountForm(false)
                }
                2 -> {
                    openAccountForm(true)
                }
            }
        }
    }

    /**
     * Reads businessType from the intent again; it holds the same value as the field. Only 1, 2
     * and 3 navigate, so with -1 or any other value the click does nothing and this screen stays
     * open.
     */
    private fun openAccountForm(isEdit: Boolean) {
        when (intent.getIntExtra("businessType", -1)) {
            1 -> {
                //个人
                val intent = Intent(mContext, OpenAccountPersonalActivity::class.java)
                // The personal form gets no businessType extra, unlike the enterprise form below.
                intent.putExtra("editable", isEdit)
                intent.putExtra("switch_business_type", optionalFlag)
                startActivity(intent)
                // finish removes this result screen, so pressing back in the form does not return
                // here.
                finish()
            }
            2, 3 -> {
                //自雇、商户
                val intent = Intent(mContext, OpenAccountEnterpriseActivity::class.java)
                intent.putExtra("editable", isEdit)
                intent.putExtra("businessType", businessType)
                intent.putExtra("switch_business_type", optionalFlag)
                startActivity(intent)
                finish()
            }
        }
    }

    /**
     * Everything comes from the intent in initData, so nothing is loaded here.
     */
    override fun loadData() {}

    /**
     * Like the other lifecycle overrides, this reports to the qapmsdk monitor and then defers to
     * the base class, returning its result unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        QAPMActionInstrumentation.onKeyDownAction(keyCode, javaClass.name)
        return super.onKeyDown(keyCode, event)
    }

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

    /**
     * The extra keys written here must match the ones initData reads.
     */
    companion object Launcher{

        /**
         * @param openType 1审核中, 2审核失败
         * @param businessType 开户类型
         * @param explain 提示说明
         * @param optionalBl 是否可切换开户类型
         */
        fun start(context: Context, openType: Int, businessType: Int?, explain: String?, optionalBl: Boolean?) {
            // WalletHelper.navigateToOpenAccount calls this with openType 1 and auditMessage for
            // an application under review, or with 2 and reason for a rejected one.
            val intent = Intent(context, OpenAccountResultActivity::class.java)
            intent.putExtra("openType", openType)
            intent.putExtra("businessType", businessType)
            intent.putExtra("explain", explain)
            intent.putExtra("optionalBl", optionalBl)
            context.startActivity(intent)
        }
    }
}
