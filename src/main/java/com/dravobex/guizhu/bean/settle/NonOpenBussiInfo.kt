/*
 * Carries a business code and name as a Parcelable, written and read back as two nullable strings
 * with the code first. Reordering either side would swap the two fields.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class NonOpenBussiInfo(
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
        val CREATOR = object : Parcelable.Creator<NonOpenBussiInfo> {
            // Reads busiCode and then busiName, mirroring writeToParcel, and nulls survive the
            // round trip.
            override fun createFromParcel(parcel: Parcel): NonOpenBussiInfo {
                return NonOpenBussiInfo(
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<NonOpenBussiInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
