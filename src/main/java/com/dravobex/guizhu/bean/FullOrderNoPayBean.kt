/*
 * A Parcelable wrapper around one nullable unpaid-order count, which callers must pass on
 * construction because it has no default.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 收款单状态数
 */
class FullOrderNoPayBean(
    var noPayCount : Int?
): Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null count writes only the flag 0, while a count of 3 writes 1, 3; the Parcel
        // constructor reads the flag before it decides whether to read the value.
        if (noPayCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(noPayCount!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FullOrderNoPayBean> {
            override fun createFromParcel(parcel: Parcel): FullOrderNoPayBean {
                return FullOrderNoPayBean(parcel)
            }

            override fun newArray(size: Int): Array<FullOrderNoPayBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
