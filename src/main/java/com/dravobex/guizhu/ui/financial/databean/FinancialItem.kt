/*
 * Lists the financial entries as enum constants, each with a display name, an icon resource, a
 * tips flag, a group title and a permission anchor.
 */
package com.dravobex.guizhu.ui.financial.databean

import com.dravobex.guizhu.R

/**
 * group defaults to "资金账号" and permission to an empty string. If that empty value reaches
 * FinancialBean.permission, dispatch lets the entry through without checking menu anchors.
 * isShowTips, group and permission are var, so a change made at runtime is seen by every user of
 * that constant.
 */
enum class FinancialItem(
        val content: String,
        val resId: Int,
        var isShowTips: Boolean,
        var group: String = "资金账号",
        var permission: String = ""
) {
    /**
     * Entries whose content is a FinancialAccountNames constant are the ones FinancialActions can
     * single out by name or jumpUrl. The others match no special case there.
     */
    WalletAccount(content = FinancialAccountNames.receiptAccount, resId = R.drawable.icon_mine_service_fim_th, isShowTips = false, group = "资金账号"),
    WeChatAccount(content = FinancialAccountNames.wechatAccount, resId = R.drawable.ic_financial_wx, isShowTips = false, group = "资金账号"),
    AlipayAccount(content = FinancialAccountNames.alipayAccount, resId = R.drawable.ic_financial_alipay, isShowTips = false, group = "资金账号"),
    SubsidyPlatform(content = "平台补贴", resId = R.drawable.icon_mine_service_fim_m, isShowTips = false, group = "资金账号", permission = "subsidy-cash"),
    /**
     * Its content is settledBill, so a web jump for this entry uses the my_revenue title.
     */
    SettlementBill(content = FinancialAccountNames.settledBill, resId = R.drawable.ic_financial_bill, isShowTips = false, group = "账单管理", permission = "cabinet-income"),
    WaitSettlementBill(content = "待结算账单", resId = R.drawable.ic_settlement_order, isShowTips = false, group = "账单管理", permission = "pending-settlement-order"),
    RefundBill(content = "退款账单", resId = R.drawable.ic_financial_refund, isShowTips = false, group = "账单管理", permission = "refund_bill"),
    StagingBill(content = FinancialAccountNames.stagingBill, resId = R.drawable.ic_financial_stage, isShowTips = false, group = "账单管理"),
    /**
     * Its content is containerIncome, which openWebPage refuses for admin roles.
     */
    ContainerIncome(content = FinancialAccountNames.containerIncome, resId = R.drawable.ic_container_income, isShowTips = false, group = "账单管理", permission = "app-device-income"),
    FlowCard(content = "流量卡", resId = R.drawable.ic_financial_flow_card, isShowTips = false, group = "权益管理", permission = "traffic-card-bill"),
    PlatformServiceFee(content = "平台服务费(包年)", resId = R.drawable.ic_service, isShowTips = false, group = "权益管理", permission = "platform-service-fee-year"),
    RevenueSet(content = "收款设置", resId = R.drawable.icon_mine_service_fim_set, isShowTips = false, group = "分账管理", permission = "take-money-setting"),
    /**
     * Its content is freeSecretPay, the entry that openWebPage gates on openState.
     */
    WechatSecretPayFree(content = FinancialAccountNames.freeSecretPay, resId = R.drawable.ic_financial_wx_pay, isShowTips = false, group = "服务支持"),
    ChangePhoneNo(content = "修改提现手机号", resId = R.drawable.ic_financial_phone, isShowTips = false, group = "服务支持"),
    ChangeBankCard(content = "修改提现银行卡", resId = R.drawable.ic_financial_bank, isShowTips = false, group = "服务支持")
}
