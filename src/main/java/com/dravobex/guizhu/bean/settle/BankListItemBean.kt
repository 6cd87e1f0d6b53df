/*
 * Holds three nullable strings for one bank entry and parcels them as a fixed sequence that the
 * secondary constructor reads back in the same order. BankListBean calls this CREATOR's
 * createFromParcel directly, once for each element.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class BankListItemBean(var bankCode: String?, var bankName: String?, var bankAcronym: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString())

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankCode)
        parcel.writeString(bankName)
        parcel.writeString(bankAcronym)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankListItemBean> {
        override fun createFromParcel(parcel: Parcel): BankListItemBean {
            return BankListItemBean(parcel)
        }

        override fun newArray(size: Int): Array<BankListItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
