/*
 * Decides where the user goes when staged payment is opened, using a transparent screen that only
 * routes and then closes. It asks the presenter for the pay status of the cached ID card. That
 * status leads to a contacts screen or a web page; a null status instead loads merchant info,
 * which is then routed by its wallet open flag. The presenter answers through onStatusLoaded,
 * onMerchantInfoLoaded or onError, and onError() finishes this activity. Most paths start the next
 * screen first and then call onError(), so this activity does not stay on the back stack.
 */
package com.dravobex.guizhu.ui.stagingpay.activity

import android.content.Context
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle

import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.StagePayStatusBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.staging.helper.WebNavigator
import com.dravobex.guizhu.ui.stagingpay.cache.StagingPayCache
import com.dravobex.guizhu.ui.stagingpay.contract.StagePayStatusContract
import com.dravobex.guizhu.ui.stagingpay.presenter.StagePayStatusPresenter
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountEnterpriseActivity
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountPersonalActivity
import com.dravobex.guizhu.ui.wallet.activity.OpenAccountResultActivity
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.scancode.util.CommonDialog

import java.io.Serializable

class StagingPayDispatchActivity : BaseFragmentActivity<StagePayStatusContract.StatusPresenter>(), StagePayStatusContract.StatusView {

    override fun getLayoutId(): Int = R.layout.activity_transp
    override fun createPresenter(): StagePayStatusContract.StatusPresenter = StagePayStatusPresenter(this)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarUtil.setCommonStatus(this, headerView)
        headerView.background = ColorDrawable(0x00000000)
    }

    override fun initView() {
        // The result arrives in onStatusLoaded; the cached id card is the only input.
        presenter?.loadStatus(StagingPayCache.cachedIdCard)
    }

    override fun initListener() {
    }

    override fun onError() { finish() }

    override fun onStatusLoaded(bean: StagePayStatusBean?) {
        // A null status loads the merchant info instead of finishing; onMerchantInfoLoaded then
        // routes by it.
        if (bean == null) {
            presenter?.loadMerchantInfo()
            return
        }

        // stageApplyStatus 1 opens skipUrl and 0 opens the contacts screen with the bean. Null or
        // any other value, for example 2, just finishes.
        if (bean.stageApplyStatus == null || bean.stageApplyStatus != 1) {
            if (bean.stageApplyStatus == null || bean.stageApplyStatus != 0) {
                onError()
                return
            }
            val intent = Intent(mActivity, ContactsInfoActivity::class.java)
            intent.putExtra(StagingPayCache.stagePayBeanKey, bean)
            startActivity(intent)
            onError()
            return
        }
        // If skipUrl is null, no page opens, but the activity still finishes.
        bean.skipUrl?.let { WebNavigator.openWebPage(this, it) }
        onError()
    }

    override fun onMerchantInfoLoaded(bean: MerchantInfoBean?) {
        // Anything thrown while routing is caught here and not rethrown.
        try {
            routeByOpenFlag(mActivity, bean)
        } catch (e: Throwable) {
        }
    }

    fun routeByOpenFlag(context: Context, bean: MerchantInfoBean?) {
        // A null bean returns without routing and without finishing.
        if (bean == null) return

        // A missing businessType becomes -1, which openAccountByBusinessType sends to the personal
        // account page, the same as type 1.
        if (bean.businessType == null) bean.businessType = -1
        // For openFlag 5, idCheckStatus 1 leads to face check with the legal name, certificate
        // number and wallet account id. Null or any other value leads to the OCR update screen
        // with the whole bean.
        if (5 == bean.openFlag) {
            if (bean.idCheckStatus == null || bean.idCheckStatus != 1) {
                val intent = Intent(mActivity, StagingPayOcrUpdateActivity::class.java)
                intent.putExtra(StagingPayCache.merchantInfoBeanKey, bean)
                startActivity(intent)
                onError()
            } else {
                val intent = Intent(mActivity, StagingPayFaceCheckActivity::class.java)
                intent.putExtra(StagingPayCache.nameKey, bean.legalName)
                intent.putExtra(StagingPayCache.idCardKey, bean.legalCertNo)
                intent.putExtra(StagingPayCache.walletAccountIdKey, bean.walletAccountId)
                startActivity(intent)
                onError()
            }
        } else if (bean.openFlag == 0) {
            // For openFlag 0 the activity stays open until the user answers the dialog. Sure
            // starts account opening and finishes; cancel only finishes.
            CommonDialog.createCommonDialog(
                    this,
                    "开通钱包后才能使用分期支付",
                    object : CommonDialog.CancelSureListener {
                        override fun onSure() {
                            openAccountByBusinessType(context, bean)
                            onError()
                        }

                        override fun onCancel() {
                            onError()
                        }
                    }
            )
        } else if (3 == bean.openFlag) {
            // openFlag 3 shows a toast and finishes without opening another screen.
            ToastUtil.showLong("钱包开通中，请稍后重试")
            onError()
        } else {
            // Any other openFlag, including null, opens the result screen with the fixed type 2,
            // the business type, the reason and optionalBl.
            OpenAccountResultActivity.start(
                    context,
                    2,
                    bean.businessType,
                    bean.reason,
                    bean.optionalBl
            )
            onError()
        }
    }

    private fun openAccountByBusinessType(context: Context, bean: MerchantInfoBean) {
        // businessType 1 or -1 falls through to the personal page; any other value, for example 2,
        // opens the enterprise page. Both pages get the same two extras.
        if (bean.businessType == null || 1 != bean.businessType) {
            if (bean.businessType == null || bean.businessType != -1) {
                val intent = Intent(context, OpenAccountEnterpriseActivity::class.java)
                intent.putExtra(
                        "switch_business_type",
                        bean.optionalBl as Serializable?
                )
                intent.putExtra("businessType", bean.businessType as Serializable?)
                context.startActivity(intent)
                return
            }
        }
        val intent = Intent(context, OpenAccountPersonalActivity::class.java)
        intent.putExtra(
                "switch_business_type",
                bean.optionalBl as Serializable?
        )
        intent.putExtra("businessType", bean.businessType as Serializable?)
        context.startActivity(intent)
    }
}
