/*
 * Holds string keys for passing staged-payment data between screens, plus a name and ID card held
 * in memory.
 */
package com.dravobex.guizhu.ui.stagingpay.cache

object StagingPayCache {

    val nameKey = "name_key"
    val idCardKey = "idcard_key"
    val walletAccountIdKey = "walletAccountId_key"
    val stagePayBeanKey = "stage_pay_bean_key"

    var cachedName = ""
    var cachedIdCard = ""

    val merchantInfoBeanKey = "MERCHANT_INFO_BEAN_KEY"

}
