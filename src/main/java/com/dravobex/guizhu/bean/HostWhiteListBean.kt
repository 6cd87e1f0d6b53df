/*
 * Parcels a host whitelist made of an optional int level and a nullable list of strings. level
 * uses a 0/1 marker before its value. The list uses writeStringList and is read back with
 * createStringArrayList, which restores null as null.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class HostWhiteListBean(
        var level: Int? = 0,
        var whiteList: MutableList<String>?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (level == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(level!!)
        }
        parcel.writeStringList(whiteList)
    }

    companion object CREATOR : Parcelable.Creator<HostWhiteListBean> {
        override fun createFromParcel(parcel: Parcel): HostWhiteListBean {
            // A level of 2 arrives as the pair 1, 2. The marker and value must be consumed before
            // the list so that the string list starts at the right position.
            val level = if (parcel.readInt() != 0) {
                parcel.readInt()
            } else {
                null
            }
            val whiteList = parcel.createStringArrayList()
            return HostWhiteListBean(level, whiteList)
        }

        override fun newArray(size: Int): Array<HostWhiteListBean?> {
            return arrayOfNulls(size)
        }
    }
}
