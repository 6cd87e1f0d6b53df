/*
 * Bundles three optional nested Parcelables for transport across Parcels. Each slot is written as
 * a marker, 0 for null or 1 followed by the object's own fields, and is read back in the same
 * order by calling that slot's CREATOR.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

// 权限列表相关信息
class PermissionSwitchInfo(
    var permissionInfo: PermissionInfo? = null,
    var merchantInfo: MerchantInfo? = null,
    var ability: Ability? = null
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (permissionInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            permissionInfo!!.writeToParcel(out, flags)
        }
        if (merchantInfo == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            merchantInfo!!.writeToParcel(out, flags)
        }
        if (ability == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            ability!!.writeToParcel(out, flags)
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PermissionSwitchInfo> {
        override fun createFromParcel(parcel: Parcel): PermissionSwitchInfo {
            // Because the nested objects are written inline without a class name, each slot always
            // decodes as its declared type, and reordering either side misreads every later slot.
            return PermissionSwitchInfo(
                if (parcel.readInt() == 0) null else PermissionInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else MerchantInfo.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else Ability.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<PermissionSwitchInfo?> {
            return arrayOfNulls(size)
        }
    }
}
