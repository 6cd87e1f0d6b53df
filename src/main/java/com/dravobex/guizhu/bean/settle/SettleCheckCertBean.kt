/*
 * Holds the submitted certification record as one flat set of nullable properties. Every
 * constructor parameter defaults to null, so any subset can be set. The ID card, bank card and
 * licence parts sit side by side, and each region appears as a code and a name pair.
 */
package com.dravobex.guizhu.bean.settle

/**
 * 已提交的认证信息 (api/apply/applyCertInfo), the flat form of what buildJsonParams sends.
 * SettleInHelper.fillCertBeans splits it into [ocrCardBean], [bankCardBean] and [licenseBean].
 */
class SettleCheckCertBean(
    var merchantId: String? = null,
    var merchantStatus: String? = null,//商户状态
    //身份证信息
    var merchantName: String? = null,
    var merchantMobile: String? = null,
    var certificateNo: String? = null,
    var validBeginTime: String? = null,
    var validEndTime: String? = null,
    var isLongTime: Int? = null,//1-长期
    var idCardFrontUrl: String? = null,
    var idCardReverseUrl: String? = null,
    var nation: String? = null,
    var address: String? = null,
    var idIssueAuthority: String? = null,
    var birth: String? = null,
    var sex: String? = null,
    var legalName: String? = null,
    var legalMobile: String? = null,
    //银行卡信息
    var bankAcctName: String? = null,
    var bankNumber: String? = null,
    var openBank: String? = null,
    var bankPhone: String? = null,
    var bindType: Int? = null,
    var openBranch: String? = null,
    var certify: String? = null,
    //营业执照信息
    var businessLicenseType: Int? = null,
    var uniqueCode: String? = null,
    var regDate: String? = null,
    var merchAddress: String? = null,
    var businessLicenseUrl: String? = null,
    var organizationLicenseUrl: String? = null,
    var provinceCode: String? = null,
    var provinceName: String? = null,
    var cityCode: String? = null,
    var cityName: String? = null,
    var countyCode: String? = null,
    var countyName: String? = null
) {
    /**
     * Declared in the body rather than the constructor, so they are not part of the flat record;
     * they start null and stay null until something assigns them.
     */
    var ocrCardBean: SettleOrcCardBean? = null
    var bankCardBean: SettleBankCardBean? = null
    var licenseBean: SettleLicenseBean? = null
}
