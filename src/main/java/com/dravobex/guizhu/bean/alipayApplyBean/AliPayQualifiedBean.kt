/*
 * Parcels one qualification entry as three strings (URL, type and name), and CREATOR rebuilds it
 * by reading them in that same order; AliPayQualifiedListBean writes and reads each of its items
 * through these methods.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class AliPayQualifiedBean(
    var qualificationUrl: String? = "",
    var industryQualificationType: String? = "",
    var industryQualificationName: String? = ""
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(qualificationUrl)
        parcel.writeString(industryQualificationType)
        parcel.writeString(industryQualificationName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AliPayQualifiedBean> {
        override fun createFromParcel(parcel: Parcel): AliPayQualifiedBean {
            // A null string that was written is read back as null, replacing the empty-string
            // defaults.
            return AliPayQualifiedBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AliPayQualifiedBean?> {
            return arrayOfNulls(size)
        }
    }

}
