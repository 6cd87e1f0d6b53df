/*
 * Packs eleven nullable strings recognised from an ID card into a Parcelable so they can be handed
 * between Android components. These include name, address, idCardNo, issue and expiry dates, sex
 * and two image URLs. Each field is written as one string and read back by position, so the writer
 * and CREATOR form a single ordered contract.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 分期-识别身份证参数对象
 */
class StagingOcrCardBean(
    var name: String?,
    var nation: String?,
    var address: String?,
    var idCardNo: String?,
    var idIssueAuthority: String?,
    var idExpiryDate: String?,
    var idIssueDate: String?,
    var birth: String?,
    var sex: String?,
    var imageUrl: String?,
    var imageUrl1: String?
) : Parcelable {

    /**
     * The eleven writes here must match the eleven readString calls in createFromParcel in both
     * count and order. Otherwise later fields shift into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(nation)
        parcel.writeString(address)
        parcel.writeString(idCardNo)
        parcel.writeString(idIssueAuthority)
        parcel.writeString(idExpiryDate)
        parcel.writeString(idIssueDate)
        parcel.writeString(birth)
        parcel.writeString(sex)
        parcel.writeString(imageUrl)
        parcel.writeString(imageUrl1)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StagingOcrCardBean> {
        override fun createFromParcel(parcel: Parcel): StagingOcrCardBean {
            return StagingOcrCardBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<StagingOcrCardBean?> {
            return arrayOfNulls(size)
        }
    }

}
