/*
 * Parcelable holding a flow flag plus a mobile number and a bank number. The flag is written first
 * as an int, then the two strings, and CREATOR reads them in that order.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class SettleAccountFlowBean(
    var flow: Boolean,
    var mobile: String?,
    var bankNo: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Stores true as 1 and false as 0. On reading, any non-zero int counts as true.
        out.writeInt(if (flow) 1 else 0)
        out.writeString(mobile)
        out.writeString(bankNo)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettleAccountFlowBean> {
            override fun createFromParcel(parcel: Parcel): SettleAccountFlowBean {
                return SettleAccountFlowBean(
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SettleAccountFlowBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
