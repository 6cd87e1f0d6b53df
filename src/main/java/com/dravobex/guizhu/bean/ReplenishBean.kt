/*
 * Holds a merchant's ID, name and two nullable counts, and flattens them into an Android Parcel so
 * the object can pass between components. A Parcel carries no field names, so writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. CREATOR calls the Parcel
 * constructor when the platform rebuilds an instance.
 */
package com.dravobex.guizhu.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable

class ReplenishBean(
    var merchantId: String? = "",// 商户ID
    var merchantName: String? = "",// 商户名称
    var waitReplenishNum: Int? = 0,
    var spuPopNum: Int? = 0

) : Parcelable {

    // Each nullable Int is preceded by a presence flag (0 = null)
    @SuppressLint("ParcelClassLoader")
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(merchantId)
        parcel.writeString(merchantName)
        // Example: waitReplenishNum 5 and spuPopNum null are written as 1, 5, 0, and reading them
        // back gives 5 and null.
        if (waitReplenishNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(waitReplenishNum!!)
        }
        if (spuPopNum == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(spuPopNum!!)
        }

    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ReplenishBean> {
        override fun createFromParcel(parcel: Parcel): ReplenishBean = ReplenishBean(parcel)

        override fun newArray(size: Int): Array<ReplenishBean?> = arrayOfNulls(size)
    }
}
