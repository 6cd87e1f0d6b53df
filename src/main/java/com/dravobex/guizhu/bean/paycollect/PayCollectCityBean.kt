/*
 * Holds one city's name, code and selected flag, and flattens them into a Parcel as two strings
 * and an int. CREATOR reads them back in the same order.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

// 城市
class PayCollectCityBean(
        var city_name: String?,
        var city_code: String?,
        var selected: Boolean = false
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectCityBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectCityBean {
                // Any nonzero int reads back as true, so the 1 or 0 written for selected
                // round-trips.
                return PayCollectCityBean(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<PayCollectCityBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(city_name)
        parcel.writeString(city_code)
        // Parcel has no boolean slot here, so selected goes in as 1 for true and 0 for false.
        parcel.writeInt(if (selected) 1 else 0)
    }

    /**
     * 0 says the parcel carries no special objects such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
