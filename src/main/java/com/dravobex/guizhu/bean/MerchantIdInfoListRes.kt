/*
 * Holds a merchant's id, names, group id and role id, and parcels them as five strings in
 * declaration order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class MerchantIdInfoListRes(
    var busiMerchantId: String? = null,
    var merchantName: String? = null,
    var merchantShowName: String? = null,
    var groupId: String? = null,
    var roleId: String? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel keeps nulls as null, so the null defaults survive a round trip. The order here must
     * match the constructor order that createFromParcel uses.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(busiMerchantId)
        dest.writeString(merchantName)
        dest.writeString(merchantShowName)
        dest.writeString(groupId)
        dest.writeString(roleId)
    }

    companion object CREATOR : Parcelable.Creator<MerchantIdInfoListRes> {
        override fun createFromParcel(parcel: Parcel): MerchantIdInfoListRes {
            return MerchantIdInfoListRes(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MerchantIdInfoListRes?> {
            return arrayOfNulls(size)
        }
    }
}
