/*
 * Holds a chosen organization, its role IDs and names, lists of organization IDs and names, and a
 * tenant ID, and passes them through a Parcel. The constructor must read the five strings and two
 * string lists in exactly the order writeToParcel writes them. CREATOR exposes that constructor to
 * Android.
 */
package com.dravobex.guizhu.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class SelectedBean(
    var organizationId: String? = null,
    var organizationName: String? = null,
    var roleIds: String? = null,
    var roleNames: String? = null,
    var orgIdList: ArrayList<String>? = null,
    var orgNameList: ArrayList<String>? = null,
    var tenantId: String? = null,
) : Parcelable {
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.createStringArrayList(),
        parcel.createStringArrayList(),
        parcel.readString(),
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(organizationId)
        parcel.writeString(organizationName)
        parcel.writeString(roleIds)
        parcel.writeString(roleNames)
        // writeStringList records a null list as length -1, and createStringArrayList turns that
        // back into null rather than an empty list.
        parcel.writeStringList(orgIdList)
        parcel.writeStringList(orgNameList)
        parcel.writeString(tenantId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SelectedBean> {
        override fun createFromParcel(parcel: Parcel): SelectedBean {
            return SelectedBean(parcel)
        }

        override fun newArray(size: Int): Array<SelectedBean?> {
            return arrayOfNulls(size)
        }
    }
}
