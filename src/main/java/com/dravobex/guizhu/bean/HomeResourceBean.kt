/*
 * Parcels one home resource entry made of five nullable strings and an optional jump type. The
 * strings go through writeString and readString, which carry null themselves. Only jumpType needs
 * its own presence marker.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class HomeResourceBean(
        var resourceCode: String? = "",
        var title: String? = "",
        var imgUrl: String? = "",
        var targetUrl: String? = "",
        var targetId: String? = "",
        var jumpType: Int? = 0
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(resourceCode)
        parcel.writeString(title)
        parcel.writeString(imgUrl)
        parcel.writeString(targetUrl)
        parcel.writeString(targetId)
        // A jumpType of 2 writes 1 then 2, while null writes only 0. The reader must therefore
        // check the marker before reading a second int.
        if (jumpType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(jumpType!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeResourceBean> = object : Parcelable.Creator<HomeResourceBean> {
            override fun createFromParcel(parcel: Parcel): HomeResourceBean {
                // Kotlin evaluates these arguments left to right. That matches the write order:
                // the five strings first, then the jumpType marker and value.
                return HomeResourceBean(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() != 0) parcel.readInt() else null)
            }

            override fun newArray(size: Int): Array<HomeResourceBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
