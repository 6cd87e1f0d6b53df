/*
 * Flattens an organization and its role list into a Parcel as a presence flag, a count, and then
 * each RoleList through its own writeToParcel. The Parcel constructor reads these back in the same
 * order through RoleList.CREATOR.
 */
package com.dravobex.guizhu.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class SelectList(
    var organizationId: String? = null,// 组织ID
    var organizationName: String? = null,// 组织名称
    var roleList: ArrayList<RoleList>? = null// 角色列表
) : Parcelable {
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) {
            null
        } else {
            arrayListOf<RoleList>().apply {
                // The range is built once, so the count is read before the first RoleList.
                for (num in (0 until parcel.readInt())) {
                    add(RoleList.CREATOR.createFromParcel(parcel))
                }
            }
        }


    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(organizationId)
        parcel.writeString(organizationName)
        // A null list writes only 0, while an empty list writes 1 and then 0, so the round trip
        // keeps the two cases apart.
        if (roleList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(roleList?.size!!)
            roleList?.forEach { it.writeToParcel(parcel, flags) }
        }

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectList> {
        override fun createFromParcel(parcel: Parcel): SelectList {
            return SelectList(parcel)
        }

        override fun newArray(size: Int): Array<SelectList?> {
            return arrayOfNulls(size)
        }
    }
}
