package com.dravobex.guizhu.bean.wallet

/**
 * Plain holder with no defaults and no Parcelable support. Every field is nullable and must be
 * passed, even as null, on construction.
 */
class BankCardInfoBean(
    var accountType: Int?,//1-个人对私
    var bankAccountName: String?,//银行户名
    var bankCode: String?,//银行代码
    var bankName: String?,//开户银行
    var bankNo: String?,//银行卡号
    var bankNoDesensitize: String?,//银行卡号脱敏
    var bankPhone: String?,//银行卡绑定的手机号
    var bindId: String?,
    var branchName: String?,//开户分行
    var businessId: String?,//业务id
    var businessName: String?,//当前业务名称
    var businessType: Int?,//业务类型 0-网商，1-旺财（不用）
    var companyName: String?,
    var legalCertNo: String?,//身份证号
    var legalName: String?,//姓名
    var logoUrl: String?,//logo
    var mainUserId: String?,//userid
    var status: Int?,//银行卡绑定状态：0失败，1成功
    var unifiedSocialCode: String?,
    var uniqueCode: String?,
) {
}
