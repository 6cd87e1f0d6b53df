/*
 * Holds a single qualification URL and parcels it as that one string.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectQualifiedBean(var qualificationUrl: String? = "") : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectQualifiedBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectQualifiedBean {
                // A null string written by writeToParcel reads back as null, not as the
                // empty-string default.
                return PayCollectQualifiedBean(
                        parcel.readString())
            }

            override fun newArray(size: Int): Array<PayCollectQualifiedBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(qualificationUrl)
    }

    override fun describeContents(): Int {
        return 0
    }
}
