/*
 * Pairs an order count with a jump URL and parcels them for HomeOrderInfoBean, which writes and
 * reads this body inline.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 订单数量及跳转链接
 */
class HomeOrderInfoItemBean(
    var count: Int? = 0,
    var url: String? = "",
) : Parcelable {
    /**
     * Reads in write order: a flag int, then the count only when the flag is non-zero, then the
     * URL string, which comes back null if null was written.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (count == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(count!!)
        }
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeOrderInfoItemBean> {
            override fun createFromParcel(parcel: Parcel): HomeOrderInfoItemBean {
                return HomeOrderInfoItemBean(parcel)
            }

            override fun newArray(size: Int): Array<HomeOrderInfoItemBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
