/*
 * A fragment with empty view setup that drives the income-account flow: callers set a Context,
 * then call loadMerchantInfo or loadWalletChannel, which lazily create a PayCollectPresenterImpl
 * bound to this view. The presenter answers through showPaymentMethods, which filters the returned
 * methods and opens PayCollectWaysActivity, or through showMerchantInfo, which routes to a web
 * page or to wallet account opening depending on openFlag and type. Navigation that needs the
 * Context is skipped silently while it is null.
 */
package com.dravobex.guizhu.ui.paycollect.fragment

import android.content.Context
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.CollectionUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.base.fragment.BaseFragment
import com.dravobex.guizhu.ui.paycollect.activity.PayCollectWaysActivity
import com.dravobex.guizhu.ui.paycollect.contract.PayCollectContract
import com.dravobex.guizhu.ui.paycollect.presenter.PayCollectPresenterImpl
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.ToastUtil
import com.dravobex.guizhu.utils.UrlBuilder

class AccountIncomeFragment : BaseFragment(), PayCollectContract.PayCollectView {
    /**
     * Supplied through setContext rather than taken from the fragment's attachment; the wallet and
     * payment-ways navigations do nothing while it is null.
     */
    private var context: Context? = null

    /**
     * Returns a new presenter from createPresenter on every call; it neither returns nor sets
     * mPresenter.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    /**
     * Asks the presenter for payment methods, whose reply arrives in showPaymentMethods; the
     * presenter is created on first use and reused afterwards.
     */
    fun loadMerchantInfo() {
        if (mPresenter == null) {
            mPresenter = createPresenter()
        }
        (mPresenter as PayCollectContract.PayCollectPresenter?)?.loadPaymentMethods()
    }

    /**
     * Requests merchant info with type "wallet", so showMerchantInfo takes its wallet branches.
     */
    fun loadWalletChannel() {
        if (mPresenter == null) {
            mPresenter = createPresenter()
        }
        (mPresenter as PayCollectContract.PayCollectPresenter?)?.loadMerchantInfo("wallet")
    }

    override fun showMerchantInfo(type: String?, merchantInfoBean: MerchantInfoBean?) {
        if (merchantInfoBean == null) return
        // Four outcomes: openFlag 5 with type "wallet" opens the wallet URL built with the
        // business id and a hidden title; openFlag 5 otherwise opens the property URL; any other
        // flag with "wallet" starts account opening; anything else opens the payment-method URL.
        if (5 == merchantInfoBean.openFlag) {
            if ("wallet" == type) {
                ARouter.getInstance().build("webView")
                        .withString("url", UrlConfig.walletUrl + UrlBuilder.build("", merchantInfoBean.businessId, ""))
                        .withBoolean("web_title_hide", true)
                        .navigation()
            } else
                ARouter.getInstance().build("webView")
                        .withString("url", UrlConfig.propertyUrl)
                        .navigation()
        } else {
            if ("wallet" == type) {
                // 钱包
                context?.let { WalletHelper.navigateToOpenAccount(it, merchantInfoBean) }
            } else {
                ARouter.getInstance().build("webView")
                        .withString("url", UrlConfig.paymentMethodUrl)
                        .navigation()
            }
        }
    }

    fun setContext(context: Context?) {
        this.context = context
    }

    override fun showPaymentMethods(paymentMethods: List<SubLedgerPaymentMethodListBean>?) {
        // Null and empty lists both end here with a toast and no navigation.
        if (paymentMethods == null || paymentMethods.isEmpty()) {
            ToastUtil.showShort("暂无权限开通，请联系运营人员。")
        } else {
            // When isListMoreOne reports false for a non-empty list, no toast is shown and no
            // screen opens.
            if (CollectionUtil.isListMoreOne(paymentMethods)) {
                val tempList = ArrayList<SubLedgerPaymentMethodListBean>()
                for (i in paymentMethods.indices) {
                    // Keeps only methods flagged isWallet, isWxSft or isAliPayZft; for example, of
                    // three entries where only one is isWallet, just that one is passed on.
                    if (paymentMethods[i].isWallet || paymentMethods[i].isWxSft || paymentMethods[i].isAliPayZft)
                        tempList.add(paymentMethods[i])
                }
                if (CollectionUtil.isEmpty(tempList)) {
                    ToastUtil.showShort("暂无权限开通，请联系运营人员")
                    return
                }
                // Opens the ways screen with the filtered list only, never the full list received.
                context?.let { PayCollectWaysActivity.start(it, tempList) }

            }
        }
    }

    override fun createPresenter(): PayCollectContract.PayCollectPresenter {
        return PayCollectPresenterImpl(this!!)
    }

    override fun initView(view: View) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_transp
    }

    override fun initData() {
    }

    override fun initListener() {
    }

    companion object {
        /**
         * Takes no arguments, so the Context must still be given through setContext before any
         * load call.
         */
        fun newInstance(): AccountIncomeFragment {
            return AccountIncomeFragment()
        }
    }
}
