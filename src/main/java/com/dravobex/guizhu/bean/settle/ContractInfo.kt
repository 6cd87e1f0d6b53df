/*
 * Holds three non-null strings describing a contract template and parcels them in declaration
 * order. The reading constructor takes them back in that same order.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class ContractInfo(
        var templateName: String,
        var nameWithBookMark: String,
        var templateUrl: String,
) : Parcelable {

    /**
     * Each read uses !!, so a null in the parcel throws NullPointerException during unparceling
     * instead of producing an object with null fields.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(templateName)
        parcel.writeString(nameWithBookMark)
        parcel.writeString(templateUrl)
    }

    companion object CREATOR : Parcelable.Creator<ContractInfo> {
        override fun createFromParcel(parcel: Parcel): ContractInfo {
            return ContractInfo(parcel)
        }

        override fun newArray(size: Int): Array<ContractInfo?> {
            return arrayOfNulls(size)
        }
    }
}
