/*
 * Carries the staging OCR check result between components as a Parcelable. writeToParcel writes
 * the two Boolean flags and the two Int codes with writeValue, then all seventeen strings as one
 * array built by strings(). createFromParcel reads them in that same order and puts each value
 * back at its constructor position. strings() is the one list that fixes the string order, so a
 * new String field must be added there and at the matching index in createFromParcel.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 分期-OCR校验结果 (stageOcr/ocrCheck): which checks the customer has passed, the recognised ID
 * card and, for an enterprise order, the business licence.
 */
class StagingOcrCheckBean(
    var orderNo: String? = null,
    var idCardCheck: Boolean? = null,//身份证是否已认证
    var faceCheck: Boolean? = null,//人脸是否已认证
    var orderBodyType: Int? = null,//订单主体：0/1-个人，其他-企业
    //身份证信息
    var name: String? = null,
    var nation: String? = null,
    var address: String? = null,
    var idCardNo: String? = null,
    var idIssueAuthority: String? = null,
    var idExpiryDate: String? = null,
    var idIssueDate: String? = null,
    var birth: String? = null,
    var sex: String? = null,
    var imageUrl: String? = null,
    var imageUrl1: String? = null,
    //企业信息
    var companyName: String? = null,
    var unifiedSocialCode: String? = null,
    var busiLicenseType: Int? = null,
    var busiImageUrl: String? = null,
    var establishDateValid: String? = null,
    var businessTermValid: String? = null
) : Parcelable {

    /**
     * This is the parcel order: index 0 is orderNo, 1 to 11 are the ID card fields, and 12 to 16
     * are the enterprise fields. busiLicenseType is left out because it is an Int.
     */
    private fun strings() = arrayOf(orderNo, name, nation, address, idCardNo, idIssueAuthority, idExpiryDate,
        idIssueDate, birth, sex, imageUrl, imageUrl1, companyName, unifiedSocialCode, busiImageUrl,
        establishDateValid, businessTermValid)

    override fun describeContents() = 0

    /** The nullable flags and numbers go through writeValue, then the strings in [strings] order. */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeValue keeps null distinct from false or 0, which writeInt alone could not do for
        // these nullable values.
        dest.writeValue(idCardCheck)
        dest.writeValue(faceCheck)
        dest.writeValue(orderBodyType)
        dest.writeValue(busiLicenseType)
        dest.writeStringArray(strings())
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StagingOcrCheckBean> = object : Parcelable.Creator<StagingOcrCheckBean> {
            override fun createFromParcel(source: Parcel): StagingOcrCheckBean {
                val loader = StagingOcrCheckBean::class.java.classLoader
                // The reads must follow the write order: the four tagged values first, then the
                // string array.
                val idCardCheck = source.readValue(loader) as Boolean?
                val faceCheck = source.readValue(loader) as Boolean?
                val orderBodyType = source.readValue(loader) as Int?
                val busiLicenseType = source.readValue(loader) as Int?
                val s = source.createStringArray()!!
                // Constructor order differs from parcel order: the two flags and orderBodyType sit
                // between s[0] and s[1], and busiLicenseType sits between s[13] and s[14].
                return StagingOcrCheckBean(s[0], idCardCheck, faceCheck, orderBodyType, s[1], s[2], s[3], s[4], s[5],
                    s[6], s[7], s[8], s[9], s[10], s[11], s[12], s[13], busiLicenseType, s[14], s[15], s[16])
            }

            override fun newArray(size: Int): Array<StagingOcrCheckBean?> = arrayOfNulls(size)
        }
    }
}
