/*
 * Carries one apply-status record through an Android Parcel. writeToParcel writes five strings and
 * then the nullable expired flag, and CREATOR.createFromParcel reads them back in exactly that
 * order to rebuild the object. Parcel fields are positional and unnamed, so the write and read
 * sequences must change together.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class ALiPayApplyStatusBean(
    var contractStatus: String? = "",
    var contractStatusDesc: String? = "",
    var subSignShortChainUrl: String? = "",
    var subSignQrCodeUrl: String? = "",
    var reason: String? = "",
    var expired: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(contractStatus)
        parcel.writeString(contractStatusDesc)
        parcel.writeString(subSignShortChainUrl)
        parcel.writeString(subSignQrCodeUrl)
        parcel.writeString(reason)
        // presence flag, then the value
        val expired = this.expired
        // A null expired writes only a 0 marker, so the reader must check the marker before
        // reading a second int. True is written as 1, 1 and false as 1, 0.
        if (expired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (expired) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ALiPayApplyStatusBean> {
        override fun createFromParcel(parcel: Parcel): ALiPayApplyStatusBean {
            // Reads the five strings in write order, then the marker: 0 gives null, otherwise the
            // next int decides the boolean.
            return ALiPayApplyStatusBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ALiPayApplyStatusBean?> {
            return arrayOfNulls(size)
        }
    }

}
