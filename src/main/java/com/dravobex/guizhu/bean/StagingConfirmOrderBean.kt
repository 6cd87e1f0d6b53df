/*
 * Wraps a single nullable count so it can be passed as a Parcelable. Parcel has no nullable int,
 * so null is encoded with a presence flag.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 分期下单返回值
 */
class StagingConfirmOrderBean(
    var count: Int?
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // For example, count 3 writes the ints 1 then 3, while null writes only 0. The reader
        // checks that flag before reading a value.
        count?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StagingConfirmOrderBean> {
        override fun createFromParcel(parcel: Parcel): StagingConfirmOrderBean {
            return StagingConfirmOrderBean(
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<StagingConfirmOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
