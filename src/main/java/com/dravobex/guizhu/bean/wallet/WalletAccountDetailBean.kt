package com.dravobex.guizhu.bean.wallet

import com.dravobex.guizhu.bean.StagingOcrCardBean

/**
 * 钱包开户信息 (account/walletAccountDetail), also the form the open-account screens fill in.
 */
data class WalletAccountDetailBean(
    var businessType: Int? = null,//业务类型：1-个人，2-个体户，3-企业
    var accountType: Int? = null,//银行账户类型：0-公账 1-私账
    //身份证信息
    var legalName: String? = null,
    var legalCertNo: String? = null,
    var frontUrl: String? = null,//正面地址
    var obverseUrl: String? = null,//反面地址
    var cardSex: Int? = null,
    var nationality: String? = null,
    var birthayDay: String? = null,
    var cardAddress: String? = null,
    var issuingAuthority: String? = null,
    var effectStart: String? = null,
    var effectTime: String? = null,
    //银行卡信息
    var bankName: String? = null,
    var bankNo: String? = null,
    var bankPhone: String? = null,
    var bankCode: String? = null,
    var branchName: String? = null,//开户支行
    var certify: String? = null,//开户许可证
    //企业信息
    var businessName: String? = null,
    var companyName: String? = null,
    var unifiedSocialCode: String? = null,
    var businessLicenseType: String? = null,//1-多证合一
    var businessLicenseUrl: String? = null,
    var isLegalEntrust: Boolean? = null,//是否需要法人授权书
    var legalEntrustUrl: String? = null,
    var signContract: Boolean? = null//是否已签约
) {
    /** Request body for a personal account (business type 1). */
    val privateBean: OpenAccountPrivateBean
        get() = OpenAccountPrivateBean(frontUrl, obverseUrl, legalName, legalCertNo, bankNo, bankName, bankPhone,
            cardSex, nationality, birthayDay, cardAddress, issuingAuthority, effectStart, effectTime, bankCode,
            businessType, accountType ?: 1)

    /** Request body for the other business types: a copy, so the caller may clean its names. */
    val enterpriseBean: WalletAccountDetailBean
        get() = copy()

    /** Takes over the ID card OCR result and returns this bean. */
    fun copyFromIDOcr(ocr: StagingOcrCardBean?): WalletAccountDetailBean {
        ocr ?: return this
        legalName = ocr.name
        legalCertNo = ocr.idCardNo
        frontUrl = ocr.imageUrl
        obverseUrl = ocr.imageUrl1
        cardSex = if (ocr.sex == "女" || ocr.sex == "2") 2 else if (ocr.sex.isNullOrEmpty()) null else 1
        nationality = ocr.nation
        birthayDay = ocr.birth
        cardAddress = ocr.address
        issuingAuthority = ocr.idIssueAuthority
        effectStart = ocr.idIssueDate
        effectTime = ocr.idExpiryDate
        return this
    }

    /** Takes over the business licence OCR result and returns this bean. */
    fun copyFromLicenseOcr(ocr: LicenseOcrBean?): WalletAccountDetailBean {
        ocr ?: return this
        companyName = ocr.companyName
        unifiedSocialCode = ocr.unifiedSocialCode
        return this
    }
}
