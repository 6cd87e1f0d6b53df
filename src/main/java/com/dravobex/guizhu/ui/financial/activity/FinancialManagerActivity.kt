/*
 * Builds a grouped financial menu and fills it in as merchant data arrives. initView creates five
 * lists of FinancialBean entries, appends each to groups and its group name to the adapter's
 * groupNames in the same order, then binds the RecyclerView. loadData asks the presenter to
 * refresh. The presenter reports back through showPaymentMethods, which prepends account entries
 * to the first group, and showMerchantInfo, which opens a wallet page or the open-account flow. An
 * EventBus subscription held between onCreate and onDestroy reloads merchant info when a settings
 * event arrives in the matching mode.
 */
package com.dravobex.guizhu.ui.financial.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.dormefen.comlib.utils.StatusBarUtil
import com.dravobex.guizhu.R
import com.dravobex.guizhu.perfmonitor.RecyclerScrollTracker
import com.dravobex.guizhu.bean.FinancialBean
import com.dravobex.guizhu.bean.SubLedgerPaymentMethodListBean
import com.dravobex.guizhu.bean.wallet.MerchantInfoBean
import com.dravobex.guizhu.event.Defaults
import com.dravobex.guizhu.ui.base.activity.BaseFragmentActivity
import com.dravobex.guizhu.ui.base.presenter.BasePresenter
import com.dravobex.guizhu.ui.financial.adapter.FinancialListAdapter
import com.dravobex.guizhu.ui.financial.contract.FinancialContract
import com.dravobex.guizhu.ui.financial.databean.FinancialAccountNames
import com.dravobex.guizhu.ui.financial.databean.FinancialActions
import com.dravobex.guizhu.ui.financial.databean.FinancialItem.*
import com.dravobex.guizhu.ui.financial.presenter.FinancialManagerPresenter
import com.dravobex.guizhu.ui.wallet.WalletHelper
import com.dravobex.guizhu.ui.webview.UrlConfig
import com.dravobex.guizhu.utils.PermissionHelper
import com.dravobex.guizhu.utils.UrlBuilder
import com.dravobex.guizhu.utils.UserPrefs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FinancialManagerActivity : BaseFragmentActivity<BasePresenter<*>>(), FinancialContract.FinancialView {
    /**
     * Wechat entry built in showPaymentMethods for admin users. It is kept so addPendingWechatBean
     * can place it at the head of the account group, and it is null until then.
     */
    private var pendingWechatBean: FinancialBean? = null
    /**
     * Groups in display order. The adapter reads this same list, so group i must line up with
     * groupNames[i]. Each sublist is one of the fields below.
     */
    private val groups = ArrayList<ArrayList<FinancialBean>>()

    // group0
    private val subsidyItems = ArrayList<FinancialBean>()
    // group1
    private val billItems = ArrayList<FinancialBean>()
    // group2
    private val flowItems = ArrayList<FinancialBean>()
    // group3
    private val revenueItems = ArrayList<FinancialBean>()
    // group4
    private val accountItems = ArrayList<FinancialBean>()

    /**
     * Each call builds a fresh presenter through createPresenter instead of returning the one held
     * in presenter.
     */
    fun getPresenter(): BasePresenter<*> {
        return createPresenter()
    }

    override fun createPresenter(): FinancialContract.FinancialPresenter {
        return FinancialManagerPresenter(this)
    }

    /**
     * Property initializers run in declaration order, so groups already exists here. The adapter
     * therefore holds the same list object that initView and showPaymentMethods later change.
     */
    private var listAdapter: FinancialListAdapter = FinancialListAdapter(groups)

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Registered here and released in onDestroy, so onRequestEvent can only fire while the
        // activity is alive.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun initView() {
        setupStatusBar()
        titleBar.setTitle("")
        initTitleBar()
        // Group 0 starts with only the subsidy page. showPaymentMethods later puts account entries
        // ahead of it.
        val subsidyPlatform = FinancialBean(SubsidyPlatform.content, SubsidyPlatform.resId, FinancialActions.webType,
            UrlConfig.subsidyCashUrl, SubsidyPlatform.group, SubsidyPlatform.permission)
        subsidyItems.add(subsidyPlatform)
        groups.add(subsidyItems)
        // The header name comes from the group's first entry. Every add to groups is paired with
        // one add to groupNames so headers stay matched to their groups.
        listAdapter.groupNames.add(subsidyPlatform.groupName)
        // Settlement bill and container income open the same page and differ only in incomeType, 0
        // or 1.
        val settlementUrl: String = UrlConfig.containerIncomeUrl + "?incomeType=0"
        val settlementBill = FinancialBean(SettlementBill.content, SettlementBill.resId, FinancialActions.webType,
            settlementUrl, SettlementBill.group, SettlementBill.permission)
        val waitSettlementBill = FinancialBean(WaitSettlementBill.content, WaitSettlementBill.resId, FinancialActions.webType,
            UrlConfig.settlementOrderUrl, WaitSettlementBill.group, WaitSettlementBill.permission)
        val refundBill = FinancialBean(RefundBill.content, RefundBill.resId, FinancialActions.webType,
            UrlConfig.refundOrderRecordUrl, RefundBill.group, RefundBill.permission)
        // Staging bill is handled inside the app, so its content string stands where the other
        // entries put a URL, and no permission is passed.
        val stagingBill = FinancialBean(StagingBill.content, StagingBill.resId, FinancialActions.innerType,
            StagingBill.content, StagingBill.group)
        val containerIncomeUrl: String = UrlConfig.containerIncomeUrl + "?incomeType=1"
        val containerIncome = FinancialBean(ContainerIncome.content, ContainerIncome.resId, FinancialActions.webType,
            containerIncomeUrl, ContainerIncome.group,
            ContainerIncome.permission)
        billItems.add(settlementBill)
        billItems.add(waitSettlementBill)
        billItems.add(refundBill)
        billItems.add(stagingBill)
        billItems.add(containerIncome)
        groups.add(billItems)
        listAdapter.groupNames.add(settlementBill.groupName)
        val flowCard = FinancialBean(FlowCard.content, FlowCard.resId, FinancialActions.webType,
            UrlConfig.trafficCardBillingUrl, FlowCard.group, FlowCard.permission)
        val platformServiceFee = FinancialBean(PlatformServiceFee.content, PlatformServiceFee.resId,
            FinancialActions.webType,
            UrlConfig.servicePageUrl, PlatformServiceFee.group, PlatformServiceFee.permission)
        flowItems.add(flowCard)
        flowItems.add(platformServiceFee)
        groups.add(flowItems)
        listAdapter.groupNames.add(flowCard.groupName)
        // The role name is appended only when both a user and its roleName exist. For example,
        // role X gives collectMoneySettingUrl followed by &roleName=X.
        var revenueUrl = UrlConfig.collectMoneySettingUrl
        if (UserPrefs.getUserBean() != null && UserPrefs.getUserBean()!!.roleName != null) {
            revenueUrl += "&roleName=" + UserPrefs.getUserBean()!!.roleName
        }
        val revenueSet = FinancialBean(RevenueSet.content, RevenueSet.resId, FinancialActions.webType,
            revenueUrl, RevenueSet.group, RevenueSet.permission)
        revenueItems.add(revenueSet)
        groups.add(revenueItems)
        listAdapter.groupNames.add(revenueSet.groupName)
        // Phone and bank card entries carry no permission argument, unlike the entries above.
        val changePhoneNo = FinancialBean(ChangePhoneNo.content, ChangePhoneNo.resId, FinancialActions.webType,
            UrlConfig.modifyMobileUrl, ChangePhoneNo.group)
        val changeBankCard = FinancialBean(ChangeBankCard.content, ChangeBankCard.resId, FinancialActions.webType,
            UrlConfig.modifyBankCardUrl, ChangeBankCard.group)
        // If showPaymentMethods has already run for an admin, this puts the Wechat entry at the
        // head of the account group, before the phone and bank card entries.
        addPendingWechatBean()
        accountItems.add(changePhoneNo)
        accountItems.add(changeBankCard)
        groups.add(accountItems)
        listAdapter.groupNames.add(changePhoneNo.groupName)
        // The list is wired only after every group exists, so the first layout already shows all
        // groups.
        val rlList: RecyclerView = findViewById(R.id.rl)
        rlList.layoutManager = LinearLayoutManager(this)
        rlList.adapter = listAdapter

        // 卡顿监控：页面内列表滚动
        RecyclerScrollTracker().attachScrollTracker(rlList, "financial_management_list")
    }

    override fun loadData() {
        // The cast relies on createPresenter returning a FinancialPresenter. Nothing loads if
        // there is no presenter.
        if (presenter != null) {
            (presenter as FinancialContract.FinancialPresenter).refresh()
        }
    }

    private fun setupStatusBar() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, false)
        StatusBarUtil.setTranslucentStatus(this)
        StatusBarUtil.setStatusBarPadding(this, headerView)
        // If the dark status bar mode cannot be applied, a fixed status bar color is set instead.
        if (!StatusBarUtil.setStatusBarDarkTheme(this, true)) {
            StatusBarUtil.setStatusBarColor(this, 0x55000000)
        }
    }

    override fun showMerchantInfo(merchantInfo: MerchantInfoBean) {
        // An openFlag of 5 opens the wallet web page, built from the merchant's businessId, with
        // its title hidden. Any other value starts the open-account flow.
        if (5 == merchantInfo.openFlag) {
            ARouter.getInstance().build("webView")
                .withString("url",
                    UrlConfig.walletUrl + UrlBuilder.build(
                        "",
                        merchantInfo.businessId,
                        ""
                    ))
                .withBoolean("web_title_hide", true).navigation()
        } else {
            WalletHelper.navigateToOpenAccount(this, merchantInfo)
        }
    }

    override fun showPaymentMethods(list: List<SubLedgerPaymentMethodListBean>) {
        // Only wallet, WxSft and AliPayZft methods produce entries. Any other method is dropped.
        val items = ArrayList<FinancialBean>()
        for (method in list) {
            if (method.isWallet) {
                items.add(FinancialBean(
                    method.channelDesc,
                    WalletAccount.resId,
                    FinancialActions.innerType,
                    FinancialAccountNames.receiptAccount,
                    WalletAccount.content
                ))
            } else if (method.isWxSft) {
                // Admins on WxSft2 also get the Wechat secret-pay entry. Its open state and
                // channel are stored in FinancialActions' shared fields rather than on the bean.
                if (method.isWxSft2 && PermissionHelper.isAdminRole()) {
                    pendingWechatBean = FinancialBean(
                        WechatSecretPayFree.content,
                        WechatSecretPayFree.resId,
                        FinancialActions.webType,
                        UrlConfig.wxSecretPayUrl,
                        WechatSecretPayFree.group
                    )
                    FinancialActions.openState = method.openFlag
                    FinancialActions.extraInfo = method.channel
                    addPendingWechatBean()
                }
                // Wechat and Alipay entries carry the payment method itself as their last
                // argument, while the wallet entry does not.
                items.add(FinancialBean(
                    method.channelDesc,
                    WeChatAccount.resId,
                    FinancialActions.innerType,
                    FinancialAccountNames.wechatAccount,
                    WeChatAccount.content,
                    "",
                    method
                ))
            } else if (method.isAliPayZft) {
                items.add(FinancialBean(
                    method.channelDesc,
                    AlipayAccount.resId,
                    FinancialActions.innerType,
                    FinancialAccountNames.alipayAccount,
                    AlipayAccount.content,
                    "",
                    method
                ))
            }
        }
        // subsidyItems is removed and reinserted at index 0, so it stays first and groupNames[0]
        // still matches it. The new account entries then go ahead of the subsidy page.
        groups.remove(subsidyItems)
        subsidyItems.addAll(0, items)
        groups.add(0, subsidyItems)
        // The whole list is redrawn because both group contents and group order may have changed.
        listAdapter.notifyDataSetChanged()
    }

    private fun addPendingWechatBean() {
        // Non-admins never get the Wechat entry, even if one has been built.
        if (!PermissionHelper.isAdminRole()) {
            return
        }
        // The contains check keeps repeated calls from inserting the same bean twice. accountItems
        // is moved to the end of groups, which is its place from initView.
        if (pendingWechatBean != null && !accountItems.contains(pendingWechatBean)) {
            groups.remove(accountItems)
            accountItems.add(0, pendingWechatBean!!)
            groups.add(accountItems)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRequestEvent(event: Defaults.Settings2) {
        // Only the class-level mode on Defaults.Settings2 is checked, not the event object. A
        // value of 7 triggers loadInfo.
        if (Defaults.Settings2.mode == 7) {
            val presenter = this.presenter as FinancialContract.FinancialPresenter?
            presenter?.loadInfo()
        }
    }

    override fun getLayoutId(): Int
        = R.layout.activity_financial_manager

    companion object {
        /**
         * financialManagement is passed as an int extra under a key with the same name.
         */
        fun start(context: Context, financialManagement: Int) {
            val intent = Intent(context, FinancialManagerActivity::class.java)
            intent.putExtra("financialManagement", financialManagement)
            context.startActivity(intent)
        }
    }
}
