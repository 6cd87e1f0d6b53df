/*
 * Runs the hint step of the settle-in flow. initData asks the guide presenter for start info;
 * showStartSettle either stops the flow or requests guide steps; showGuideStep asks the user
 * through a confirm dialog before navigateToApplyForm opens the personal or enterprise form. Those
 * callbacks fill merchantInfo, merchantType and allowMerchantTypes, and navigateToApplyForm
 * forwards them as Intent extras. Each path through these callbacks ends in finishSelf, and
 * lifecycle overrides wrap the superclass calls with QAPM instrumentation.
 */
package com.dravobex.guizhu.ui.settleIn.activity

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.SettleMerchantInfoBean
import com.dravobex.guizhu.bean.settle.ApplySettleGuideStepBean
import com.dravobex.guizhu.bean.settle.ApplyStartSettleBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.settleIn.SettleInHelper
import com.dravobex.guizhu.ui.settleIn.contract.GuideContract
import com.dravobex.guizhu.ui.settleIn.dialog.SettleInDialogs
import com.dravobex.guizhu.ui.settleIn.presenter.SettleStartPresenter
import com.tencent.qapmsdk.impl.background.QAPMApplicationStateMonitor
import com.tencent.qapmsdk.impl.instrumentation.QAPMActionInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMAppInstrumentation
import com.tencent.qapmsdk.impl.instrumentation.QAPMTraceEngine

/**
 * 申请入驻的提示界面，根据已开通业务和引导步骤弹窗，并跳转到入驻资料页
 */
class ApplySettleInHintActivity : BaseFragmentActivity<BasePresenter<*>>(), GuideContract.GuideView {

    /**
     * Null until showGuideStep receives a step; navigateToApplyForm substitutes a default bean
     * when it is still null.
     */
    private var merchantInfo: SettleMerchantInfoBean? = null
    /**
     * Picks the target form: null, empty or equal to SettleInHelper.personalType as a string opens
     * the personal form, and any other value opens the enterprise form.
     */
    private var merchantType: String? = null
    /**
     * Starts empty and is replaced only when the start info carries a list, so the form receives
     * an empty list rather than null when none was sent.
     */
    private var allowMerchantTypes: ArrayList<String> = ArrayList()

    public override fun createPresenter(): BasePresenter<*> {
        return (createGuidePresenter() as BasePresenter<*>)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        QAPMTraceEngine.startTracing(this.javaClass.name)
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, headerView)
        headerView.background = ColorDrawable(Color.TRANSPARENT)
        SettleInHelper.initTypeMaps()
        QAPMAppInstrumentation.activityCreateEndIns()
    }

    protected fun createGuidePresenter(): GuideContract.GuidePresenter? {
        return SettleStartPresenter(this)

    }

    override fun initView() {

    }

    /**
     * Starts the chain: loadStartInfo is expected to answer through showStartSettle, which calls
     * loadGuideSteps, answered through showGuideStep.
     */
    override fun initData() {
        (presenter as GuideContract.GuidePresenter?)?.loadStartInfo()
    }

    override fun showStartSettle(bean: ApplyStartSettleBean?) {
        // Without start info the screen closes and no form is opened.
        if (bean == null) {
            finishSelf()
            return
        }
        bean.allowMerchantTypeList?.let {
            allowMerchantTypes = it
        }
        // An empty opened-business list is treated like a missing one and goes straight to loading
        // guide steps; otherwise the steps load once, after every entry is checked.
        bean.openedBusiList?.takeIf { it.isNotEmpty() }?.let {
            // Entries are checked in order and the first with busiCode A1001002 ends the method:
            // for [B, A1001002, C] the alert shows at the second entry, C is never checked, guide
            // steps are not loaded, and the screen closes when the alert's callback runs.
            it.forEach {
                if (TextUtils.equals(it.busiCode, "A1001002")) {
                    SettleInDialogs.showAlertDialog(this@ApplySettleInHintActivity, getString(R.string.cannot_settle_intellect_container)) {
                        finishSelf()
                    }
                    return
                }
            }
            (presenter as GuideContract.GuidePresenter?)?.loadGuideSteps()
            return
        }
        (presenter as GuideContract.GuidePresenter?)?.loadGuideSteps()
    }

    override fun showGuideStep(bean: ApplySettleGuideStepBean?) {
        // No pending guide step goes straight to the form with the defaults from
        // navigateToApplyForm.
        if (bean == null) {
            navigateToApplyForm()
            return
        }
        merchantInfo = SettleMerchantInfoBean(bean.merchantId, bean.busiMerchantId, bean.merchantType, bean.busiCode)
        merchantType = bean.merchantType
        // Both dialogs have the same outcomes, where confirm opens the form and cancel closes the
        // screen; only the message differs, chosen by whether busiCode is empty or A1001002.
        if (TextUtils.isEmpty(bean.busiCode) || TextUtils.equals(bean.busiCode, "A1001002")) {
            SettleInDialogs.showConfirmDialog(
                    this@ApplySettleInHintActivity,
                    getString(R.string.intellect_container_uncommit),
                    onConfirm = {
                        navigateToApplyForm()
                    },
                    onCancel = {
                        finishSelf()
                    }
            )
        } else {
            SettleInDialogs.showConfirmDialog(
                    this,
                    getString(R.string.uncommit_switch_intellect_container),
                    onConfirm = {
                        navigateToApplyForm()
                    },
                    onCancel = {
                        finishSelf()
                    }
            )
        }
    }

    /**
     * 根据商户类型跳转到个人或企业入驻页
     */
    private fun navigateToApplyForm() {
        // Fallback for when showGuideStep got no bean: ids and busiCode are empty strings and the
        // type is the personal type, which matches the personal form chosen below because
        // merchantType is then still null.
        if (merchantInfo == null) {
            merchantInfo = SettleMerchantInfoBean("", "", SettleInHelper.personalType.toString(), "")
        }
        val intent = if (TextUtils.isEmpty(merchantType) || TextUtils.equals(merchantType, SettleInHelper.personalType.toString()))
            Intent(mContext, ApplySettleInPersonalActivity::class.java)
        else Intent(mContext, ApplySettleInEnterpriseActivity::class.java)
        intent.putExtra(SettleInHelper.merchantInfoKey, merchantInfo)
        intent.putStringArrayListExtra(SettleInHelper.allowMerchantTypeListKey, allowMerchantTypes)
        startActivity(intent)
        // Closes the hint screen after launching the form, so it does not remain behind it.
        finishSelf()
    }

    private fun finishSelf() {
        finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_apply_settle_hint
    }

    /**
     * Left empty so the system back button does not close this screen.
     */
    override fun onBackPressed() {
    }


    /**
     * QAPM calls here and in the lifecycle overrides below sit around the superclass calls, with
     * begin hooks before and end hooks after.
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
