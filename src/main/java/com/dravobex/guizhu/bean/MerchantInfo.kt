/*
 * Holds a merchant's identity, its sub-merchant, its role type, and the user names and ids tied to
 * it, and parcels them. Strings go in directly, while the two nullable Ints, roleType and
 * merchantSubType, are each preceded by a presence flag. createFromParcel mirrors this exact
 * sequence.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * roleType and merchantSubType have no defaults, so every caller must pass them, even when the
 * value is null.
 */
class MerchantInfo(
    var busiMerchantId: String? = null,
    var merchantName: String? = null,
    var merchantShowName: String? = null,
    var merchantSubId: String? = null,
    var merchantSubName: String? = null,
    var roleType: Int?,
    var merchantSubType: Int?,
    var busiCode: String? = null,
    var mainUserId: String? = null,
    var busiUserId: String? = null,
    var userName: String? = null,

    ) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(busiMerchantId)
        dest.writeString(merchantName)
        dest.writeString(merchantShowName)
        dest.writeString(merchantSubId)
        dest.writeString(merchantSubName)
        // A null writes only 0, while a value like 2 writes 1 then 2. This keeps the reader
        // aligned for the strings that follow.
        if (roleType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(roleType!!)
        }
        if (merchantSubType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(merchantSubType!!)
        }
        dest.writeString(busiCode)
        dest.writeString(mainUserId)
        dest.writeString(busiUserId)
        dest.writeString(userName)

    }

    companion object CREATOR : Parcelable.Creator<MerchantInfo> {
        override fun createFromParcel(parcel: Parcel): MerchantInfo {
            return MerchantInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                if (parcel.readInt() == 0) {
                    null
                } else {
                    parcel.readInt()
                },
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<MerchantInfo?> {
            return arrayOfNulls(size)
        }
    }

}
