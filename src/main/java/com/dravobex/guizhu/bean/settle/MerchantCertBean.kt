/*
 * Holds one certificate entry as a Parcelable. writeToParcel writes three strings in a fixed
 * order, and CREATOR must read them back in that same order.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class MerchantCertBean(
    var certId: String = "",
    var certName: String = "",
    var certUrlList: String? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(certId)
        out.writeString(certName)
        out.writeString(certUrlList)
    }

    override fun describeContents(): Int = 0

    /**
     * This list is never written to the parcel, so an instance rebuilt by CREATOR always starts
     * with it empty.
     */
    var localCertUrlList: MutableList<String> = ArrayList()

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<MerchantCertBean> {
            override fun createFromParcel(parcel: Parcel): MerchantCertBean {
                // If certId or certName was written as null, it reads back as an empty string,
                // while certUrlList keeps its null.
                return MerchantCertBean(
                    parcel.readString() ?: "",
                    parcel.readString() ?: "",
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<MerchantCertBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
