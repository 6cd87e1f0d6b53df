/*
 * Holds identity-card recognition results plus merchant and legal-person contact fields, and moves
 * them through an Android Parcel. All fourteen properties are nullable strings. They are written
 * with writeString and read with readString, which carry null through unchanged. The writer and
 * CREATOR follow one fixed sequence, and the constructor call in createFromParcel is positional.
 * The property order, write order and read order must therefore stay aligned.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

/**
 * No parameter has a default, so every caller must pass all fourteen values, though any of them
 * may be null.
 */
class SettleOrcCardBean(
    //姓名
    var name: String?,
    //身份证
    var idCardNo: String?,
    //失效日期
    var idExpiryDate: String?,
    // 签发日期
    var idIssueDate: String?,
    //民族
    var nation: String?,
    //地址
    var address: String?,
    //发证机关
    var idIssueAuthority: String?,
    //出生日期
    var birth: String?,
    //性别
    var sex: String?,
    //正面地址
    var idCardFrontUrl: String?,
    //反面地址
    var idCardReverseUrl: String?,
    var merchantMobile: String?,
    // 法人或者经营人姓名
    var legalName: String?,
    //法人手机号
    var legalMobile: String?

) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Swapping two writes, such as idExpiryDate and idIssueDate, would raise no error. On read,
     * each date would silently land in the other property.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(idCardNo)
        parcel.writeString(idExpiryDate)
        parcel.writeString(idIssueDate)
        parcel.writeString(nation)
        parcel.writeString(address)
        parcel.writeString(idIssueAuthority)
        parcel.writeString(birth)
        parcel.writeString(sex)
        parcel.writeString(idCardFrontUrl)
        parcel.writeString(idCardReverseUrl)
        parcel.writeString(merchantMobile)
        parcel.writeString(legalName)
        parcel.writeString(legalMobile)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SettleOrcCardBean> =
            object : Parcelable.Creator<SettleOrcCardBean> {
                // Each readString call consumes the next string in the parcel, so these lines
                // mirror writeToParcel one for one.
                override fun createFromParcel(parcel: Parcel): SettleOrcCardBean {
                    val name = parcel.readString()
                    val idCardNo = parcel.readString()
                    val idExpiryDate = parcel.readString()
                    val idIssueDate = parcel.readString()
                    val nation = parcel.readString()
                    val address = parcel.readString()
                    val idIssueAuthority = parcel.readString()
                    val birth = parcel.readString()
                    val sex = parcel.readString()
                    val idCardFrontUrl = parcel.readString()
                    val idCardReverseUrl = parcel.readString()
                    val merchantMobile = parcel.readString()
                    val legalName = parcel.readString()
                    val legalMobile = parcel.readString()
                    // The arguments are positional and all share the type String?, so a misplaced
                    // argument still compiles. Its value would end up in the wrong property.
                    return SettleOrcCardBean(
                        name,
                        idCardNo,
                        idExpiryDate,
                        idIssueDate,
                        nation,
                        address,
                        idIssueAuthority,
                        birth,
                        sex,
                        idCardFrontUrl,
                        idCardReverseUrl,
                        merchantMobile,
                        legalName, legalMobile
                    )
                }

                override fun newArray(size: Int): Array<SettleOrcCardBean?> {
                    return arrayOfNulls(size)
                }
            }
    }


}
