package com.dravobex.guizhu.bean

/**
 * Unlike SettleBusiInfoBean, labels is one string, not a list.
 */
class SettleBusiSaveBean(
    var busiCode: String?, // 业务代码
    var merchantId: String?, // 出展商户ID
    var promoCode: String?, // 推广码（营销编码）
    var contactName: String?, // 业务联系人
    var contactMobile: String?, // 业务联系电话
    var labels: String?, // 商户标签id
    var merchantType: String? // 商户标类型
)
