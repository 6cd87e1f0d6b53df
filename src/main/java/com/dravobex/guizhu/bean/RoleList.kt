/*
 * Pairs a role ID with its name and writes both to a Parcel as strings, which the Parcel
 * constructor reads back in the same order; CREATOR is the hook Android uses to rebuild it.
 */
package com.dravobex.guizhu.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class RoleList(
    var roleId: String? = null,// 角色ID
    var roleName: String? = null// 角色名称
) : Parcelable {

    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    /**
     * Swapping these two writes would quietly swap ID and name when the object is read back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(roleId)
        parcel.writeString(roleName)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RoleList> {
        override fun createFromParcel(parcel: Parcel): RoleList = RoleList(parcel)

        override fun newArray(size: Int): Array<RoleList?> = arrayOfNulls(size)
    }
}
