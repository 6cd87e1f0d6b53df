package com.dravobex.guizhu.bean

/**
 * Plain holder without Parcelable; every field is nullable with no default.
 */
class SettleBusiInfoBean(
    var busiCode: String?, // 业务代码
    var merchantId: String?, // 出展商户ID
    var busiMerchantId: String?, // 业务商户ID
    var promoCode: String?, // 营销编码
    var contactName: String?, // 业务联系人
    var contactMobile: String?, // 业务联系电话
    var labelList: List<SettleBusiInfoLabelBean>? // 业务类型
)
