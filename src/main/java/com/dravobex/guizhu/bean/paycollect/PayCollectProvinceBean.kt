/*
 * Holds one province's name, code and selected flag, and flattens them into a Parcel as two
 * strings and an int. CREATOR restores them in the same order.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

// 省份
class PayCollectProvinceBean(
        var province_name: String?,
        var province_code: String?,
        var selected: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectProvinceBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectProvinceBean {
                // Any nonzero int is read as true, matching the 1 or 0 written for selected.
                return PayCollectProvinceBean(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<PayCollectProvinceBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(province_name)
        parcel.writeString(province_code)
        // selected is stored as an int, 1 for true and 0 for false.
        parcel.writeInt(if (selected) 1 else 0)
    }

    /**
     * 0 means no special objects such as file descriptors are inside.
     */
    override fun describeContents(): Int {
        return 0
    }
}
