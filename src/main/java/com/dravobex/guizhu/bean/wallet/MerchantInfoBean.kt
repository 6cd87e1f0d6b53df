/*
 * Carries the merchant wallet info between components as a Parcelable. writeToParcel writes five
 * nullable values (four Ints and one Boolean) with writeValue, then eighteen strings in the order
 * given by strings(). createFromParcel reads them in the same order and puts each back at its
 * constructor index. The constructor mixes numbers and strings, so that index mapping is what ties
 * the two orders together. It must change whenever either list changes.
 */
package com.dravobex.guizhu.bean.wallet

import android.os.Parcel
import android.os.Parcelable

/**
 * 商户钱包信息 (account/merchant/info)
 */
class MerchantInfoBean(
    var openFlag: Int? = null,//钱包开通状态：0-未开通，3-审核中，5-已开通，其他-失败
    var businessType: Int? = null,//业务类型：1-个人，2-个体户，3-企业
    var businessId: String? = null,//业务id
    var optionalBl: Boolean? = null,//可否切换业务类型
    var auditMessage: String? = null,//审核说明
    var reason: String? = null,//失败原因
    var stageApplyStatus: Int? = null,//分期申请状态
    var skipUrl: String? = null,
    var idCheckStatus: Int? = null,//身份证校验状态：1-已校验
    var walletAccountId: String? = null,
    var legalName: String? = null,//姓名
    var legalCertNo: String? = null,//证件号码
    var frontUrl: String? = null,//身份证正面
    var obverseUrl: String? = null,//身份证反面
    var cardSex: String? = null,//性别：1-男，2-女
    var nationality: String? = null,//民族
    var birthayDay: String? = null,//生日
    var cardAddress: String? = null,//地址
    var issuingAuthority: String? = null,//签发机关
    var effectStart: String? = null,//有效期起
    var effectTime: String? = null,//有效期止
    var companyName: String? = null,//企业名称
    var unifiedSocialCode: String? = null//统一社会信用代码
) : Parcelable {

    /**
     * Indexes 0 to 4 are the business and account strings, 5 to 15 the ID card fields, and 16 and
     * 17 the company fields.
     */
    private fun strings() = arrayOf(businessId, auditMessage, reason, skipUrl, walletAccountId, legalName, legalCertNo,
        frontUrl, obverseUrl, cardSex, nationality, birthayDay, cardAddress, issuingAuthority, effectStart, effectTime,
        companyName, unifiedSocialCode)

    override fun describeContents() = 0

    /** The nullable numbers and flag go through writeValue, then the strings in [strings] order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue tags each value with its type, so a null survives the round trip instead of
        // becoming 0 or false.
        dest.writeValue(openFlag)
        dest.writeValue(businessType)
        dest.writeValue(optionalBl)
        dest.writeValue(stageApplyStatus)
        dest.writeValue(idCheckStatus)
        dest.writeStringArray(strings())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MerchantInfoBean> = object : Parcelable.Creator<MerchantInfoBean> {
            override fun createFromParcel(source: Parcel): MerchantInfoBean {
                val loader = MerchantInfoBean::class.java.classLoader
                // The five reads must stay in writeToParcel order. Reading a value at the wrong
                // slot fails the cast at run time, for example a Boolean cast as Int?.
                val openFlag = source.readValue(loader) as Int?
                val businessType = source.readValue(loader) as Int?
                val optionalBl = source.readValue(loader) as Boolean?
                val stageApplyStatus = source.readValue(loader) as Int?
                val idCheckStatus = source.readValue(loader) as Int?
                val s = source.createStringArray()!!
                // For example, stageApplyStatus is passed seventh, between reason (s[2]) and
                // skipUrl (s[3]), and idCheckStatus ninth, before walletAccountId (s[4]).
                return MerchantInfoBean(openFlag, businessType, s[0], optionalBl, s[1], s[2], stageApplyStatus, s[3],
                    idCheckStatus, s[4], s[5], s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], s[14], s[15], s[16], s[17])
            }

            override fun newArray(size: Int): Array<MerchantInfoBean?> = arrayOfNulls(size)
        }
    }
}
