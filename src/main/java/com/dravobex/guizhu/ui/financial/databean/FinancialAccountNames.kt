/*
 * Display names that FinancialActions also compares with a bean's name or jumpUrl to choose a
 * destination.
 */
package com.dravobex.guizhu.ui.financial.databean

object FinancialAccountNames {
    val receiptAccount = "收款账户"
    val wechatAccount = "微信账户"
    val alipayAccount = "支付宝账户"
    val stagingBill = "分期账单"
    val settledBill = "已结算账单"
    val containerIncome = "货柜收入"
    val freeSecretPay = "免密支付"
}
