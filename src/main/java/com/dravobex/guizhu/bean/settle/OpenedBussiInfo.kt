/*
 * Uses the same parcel layout as NonOpenBussiInfo: two nullable strings, code first, read back by
 * CREATOR in that order.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class OpenedBussiInfo(
    var busiCode: String? = null,
    var busiName: String? = null
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(busiCode)
        out.writeString(busiName)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<OpenedBussiInfo> {
            // The read order must match writeToParcel, or the name would land in busiCode and the
            // code in busiName.
            override fun createFromParcel(parcel: Parcel): OpenedBussiInfo {
                return OpenedBussiInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<OpenedBussiInfo?> {
                return arrayOfNulls(size)
            }
        }
    }

}
