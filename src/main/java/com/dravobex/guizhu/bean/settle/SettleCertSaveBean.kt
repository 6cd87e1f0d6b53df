/*
 * Parcelable pair of merchantId and a nullable merchantType. The type is stored as a presence
 * flag, followed by the value only when it is present.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class SettleCertSaveBean(
    var merchantId: String?,
    var merchantType: Int?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(merchantId)
        // A null merchantType writes just 0, while a value such as 3 writes 1 from the inner call
        // and then 3 from this one.
        out.writeInt(
            if (merchantType == null) 0 else {
                out.writeInt(1)
                merchantType
            } ?: 0
        )
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettleCertSaveBean> {
            // Reads the flag before the value, matching the layout of one or two ints written
            // above.
            override fun createFromParcel(parcel: Parcel): SettleCertSaveBean {
                return SettleCertSaveBean(
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<SettleCertSaveBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
