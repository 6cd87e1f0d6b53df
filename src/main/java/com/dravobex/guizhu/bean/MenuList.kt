/*
 * Parcels a list of anchor strings together with a server id, writing the list first and the id
 * second.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 名称 [MenuList].
 * 包名 [com.dravobex.guizhu.bean].
 */
class MenuList(
    var anchors: ArrayList<String>? = null,
    var serverId: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(anchors)
        dest.writeString(serverId)
    }

    companion object CREATOR : Parcelable.Creator<MenuList> {
        override fun createFromParcel(parcel: Parcel): MenuList {
            // Fields are read in write order. Parcel stores a null list as a marker, so
            // createStringArrayList returns null for it and an empty list for an empty one.
            return MenuList(parcel.createStringArrayList(), parcel.readString())
        }

        override fun newArray(size: Int): Array<MenuList?> {
            return arrayOfNulls(size)
        }
    }
}
