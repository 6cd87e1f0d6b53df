/*
 * Builds one card for each payment collection method passed to start. Each card is styled by type
 * (wallet, WeChat, Alipay), and its openFlag decides whether it shows a state label or an apply
 * button. initData reads the list back from the "data" extra and adds one inflated
 * sub_pay_collect_ways row per entry to llContainer, keeping list order. Apply and state taps on
 * WeChat and Alipay cards go straight to PayCollectHelper. On the wallet card, both taps ask
 * MerchantInfoPresenter for merchant info, and showMerchantInfo picks the next screen from that
 * reply.
 */
package com.dravobex.guizhu.ui.paycollect.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.CollectionUtil
import com.dormefen.comlib.utils.ResUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.paycollect.contract.MerchantInfoContract.MerchantInfoView
import com.dravobex.guizhu.ui.paycollect.helper.PayCollectHelper
import com.dravobex.guizhu.ui.paycollect.helper.PayWxSftState
import com.dravobex.guizhu.ui.paycollect.presenter.MerchantInfoPresenter
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.UrlBuilder

import java.io.Serializable

class PayCollectWaysActivity : BaseFragmentActivity<MerchantInfoPresenter>() , MerchantInfoView {

    companion object {
        /**
         * Returns without launching when CollectionUtil reports the list empty, so this path never
         * opens the screen with no cards.
         */
        fun start(context: Context, list: ArrayList<SubLedgerPaymentMethodListBean>) {
            if (CollectionUtil.isEmpty(list)) {
                return
            }
            val intent = Intent(context, PayCollectWaysActivity::class.java)
            // The key "data" must match the key initData reads the list back with.
            intent.putExtra("data", list as Serializable)
            context.startActivity(intent)
        }

    }

    /**
     * The presenter is given this activity as its MerchantInfoView, and the wallet taps rely on
     * showMerchantInfo being that view callback.
     */
    override fun createPresenter(): MerchantInfoPresenter {
        return MerchantInfoPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pay_collect_ways
    }

    override fun initData() {
        initTitleBar()
        titleBar.setTitle("")
        // If the extra is missing, the list is null and the container stays empty.
        val list =  intent.getParcelableArrayListExtra<SubLedgerPaymentMethodListBean>("data")
        if (list != null) {
            for (bean in list) {
                // Each row is inflated with no parent and attached only at the end of the loop
                // body, after all styling and listeners are set.
                var subView: View = View.inflate(this, R.layout.sub_pay_collect_ways, null)
                var llBg = subView.findViewById<LinearLayout>(R.id.ll_bg)
                var tvDes = subView.findViewById<TextView>(R.id.tv_channel_desc)
                var iv = subView.findViewById<ImageView>(R.id.iv)
                var tvApply = subView.findViewById<TextView>(R.id.tv_apply)
                var tvState = subView.findViewById<TextView>(R.id.tv_state)
                // The state label is made visible only for Applying, Fail, TOBE_SIGNED and
                // Complete. For any other openFlag it keeps the layout's default visibility.
                if (bean.openFlag == PayWxSftState.Applying.state) {
                    tvState.text = ""
                    tvState.visibility = View.VISIBLE
                } else if (bean.openFlag == PayWxSftState.Fail.state) {
                    tvState.text = ""
                    tvState.visibility = View.VISIBLE
                } else if (bean.openFlag == PayWxSftState.TOBE_SIGNED.state) {
                    tvState.text = ""
                    tvState.visibility = View.VISIBLE
                } else if (bean.openFlag == PayWxSftState.Complete.state) {
                    // A completed Alipay method shows its accountId. A null accountId leaves the
                    // label's existing text in place.
                    if (bean.isAliPayZft) {
                        if (bean.accountId != null) {
                            tvState.text = bean.accountId
                        }
                    } else {
                        tvState.text = ""
                    }
                    tvState.visibility = View.VISIBLE
                }
                // The apply button is shown only for UnApply. For other states it keeps the
                // layout's default visibility.
                if (PayWxSftState.UnApply.state == bean.openFlag) {
                    tvApply.visibility = View.VISIBLE
                }
                tvDes.text = bean.channelDesc
                // The type checks run in order: isWallet, then isWxSft, then isAliPayZft. A bean
                // matching several is styled by the first match. A bean matching none gets no
                // colour, icon or listeners but is still added as a row.
                if (bean.isWallet) {
                    tvApply.setTextColor(ResUtil.getColor(R.color.c_FF6014))
                    llBg.background = ResourcesCompat.getDrawable(resources, R.drawable.shape_pay_ways_wallet, null)
                    iv.setImageResource(R.drawable.ic_pay_collect_wallet)
                    tvApply.setOnClickListener { applyWallet(this, it) }
                    tvState.setOnClickListener { queryWallet(this, it) }
                } else if (bean.isWxSft) {
                    tvApply.setTextColor(ResUtil.getColor(R.color.c_43C93E))
                    llBg.background = ResourcesCompat.getDrawable(resources, R.drawable.shape_pay_ways_wx, null)
                    iv.setImageResource(R.drawable.ic_pay_collect_wx)
                    tvApply.setOnClickListener { applyWxSft(this, bean, it) }
                    tvState.setOnClickListener { queryWxSft(this, bean, it) }
                } else if (bean.isAliPayZft()) {
                    tvApply.setTextColor(ResUtil.getColor(R.color.c_1778FF))
                    llBg.background = ResourcesCompat.getDrawable(resources, R.drawable.shape_pay_ways_alipay, null)
                    iv.setImageResource(R.drawable.ic_pay_collect_alipay)
                    tvApply.setOnClickListener { applyAlipayZft(this, bean, it) }
                    tvState.setOnClickListener { queryAlipayZft(this, bean, it) }
                }
                llContainer.addView(subView)
            }
        }
    }

    /**
     * Apply always passes the UnApply state, whatever the bean's openFlag is. Query, below, passes
     * the bean's own openFlag. Both forward the bean's channel.
     */
    private fun applyAlipayZft(
        activity: PayCollectWaysActivity,
        bean: SubLedgerPaymentMethodListBean,
        view: View
    ) {
        PayCollectHelper.navigateAliPayState(activity, PayWxSftState.UnApply.state, bean.channel)
    }

    private fun queryAlipayZft(
        activity: PayCollectWaysActivity,
        bean: SubLedgerPaymentMethodListBean,
        view: View
    ) {
        PayCollectHelper.navigateAliPayState(activity,bean.openFlag, bean.channel)
    }

    private fun applyWxSft(activity: PayCollectWaysActivity, bean: SubLedgerPaymentMethodListBean, view: View) {
        PayCollectHelper.navigateWxState(activity, PayWxSftState.UnApply.state, bean.channel)
    }
    private fun queryWxSft(activity: PayCollectWaysActivity, bean: SubLedgerPaymentMethodListBean, view: View) {
        PayCollectHelper.navigateWxState(activity,bean.openFlag, bean.channel)
    }

    /**
     * Both wallet taps do the same thing and only request merchant info. The destination is
     * decided later, in showMerchantInfo.
     */
    private fun applyWallet(activity: PayCollectWaysActivity, view: View) {
        activity.presenter.loadMerchantInfo()
    }

    private fun queryWallet(activity: PayCollectWaysActivity, view: View) {
        activity.presenter.loadMerchantInfo()
    }

    /**
     * Resolved on first access, which happens inside initData's loop when the first row is added.
     */
    private val llContainer:LinearLayout by lazy { findViewById<LinearLayout>(R.id.ll_container) }

    override fun initListener() {
    }

    override fun showMerchantInfo(merchantInfo: MerchantInfoBean) {
        // openFlag 5 opens the wallet web page, any other state goes to the wallet helper
        if (5 == merchantInfo.openFlag) {
            // Builds the target from walletUrl plus a query made from businessId, and asks the web
            // page to hide its title.
            ARouter.getInstance().build("webView")
                .withString("url", UrlConfig.walletUrl + UrlBuilder.build(
                    "",
                    (merchantInfo.businessId), ""
                ))
                .withBoolean("web_title_hide", true)
                .navigation()
        }else {
            WalletHelper.navigateToOpenAccount(this, merchantInfo)
        }
    }
}
