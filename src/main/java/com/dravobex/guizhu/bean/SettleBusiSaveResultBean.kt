/*
 * Wraps a single nullable business merchant ID string in one object.
 */
package com.dravobex.guizhu.bean

class SettleBusiSaveResultBean(
    var busiMerchantId: String?, // 业务商户id
)
