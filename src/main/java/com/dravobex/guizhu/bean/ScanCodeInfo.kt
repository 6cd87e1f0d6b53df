/*
 * Holds a device's code, name, first type and jump URL, and serializes them through a Parcel.
 * writeToParcel writes the fields in declared order, with a presence flag before the Int, and the
 * Parcel constructor reads them in that same order. CREATOR passes Android's rebuild requests to
 * that constructor.
 */
package com.dravobex.guizhu.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class ScanCodeInfo(var deviceCode: String? = "",// 设备编号
                   var deviceName: String? = "",// 设备名称
                   var deviceFirstType: Int? = 0,

                   var jumpUrl: String? = "") : Parcelable {


    // deviceFirstType is preceded by a presence flag (0 = null)
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(deviceCode)
        parcel.writeString(deviceName)
        // When deviceFirstType is null only the 0 flag is written, so the reader must not read an
        // extra Int before jumpUrl.
        if (deviceFirstType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(deviceFirstType!!)
        }
        parcel.writeString(jumpUrl)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ScanCodeInfo> {
        override fun createFromParcel(parcel: Parcel): ScanCodeInfo {
            return ScanCodeInfo(parcel)
        }

        override fun newArray(size: Int): Array<ScanCodeInfo?> {
            return arrayOfNulls(size)
        }
    }
}
