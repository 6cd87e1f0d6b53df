/*
 * Carries one nullable url string across an Android Parcel, written and read as a single string
 * field.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class BalancePayBean(
    var url: String?
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BalancePayBean?> =
            object : Parcelable.Creator<BalancePayBean?> {
                override fun createFromParcel(parcel: Parcel): BalancePayBean {
                    // The read must mirror the single writeString in writeToParcel, so any new
                    // field needs its write and its read at the same position.
                    return BalancePayBean(parcel.readString())
                }

                override fun newArray(i: Int): Array<BalancePayBean?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
