/*
 * Parcelable bank card record with eight nullable strings and a nullable bindType. The int uses a
 * flag-then-value layout, so writeToParcel and CREATOR must walk the fields in the same order.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class SettleBankCardBean(
    var bankCode: String?,
    var bankcardNo: String?,
    var bankAlias: String?,
    var bankName: String?,
    var bankAcctName: String?,
    var bankPhone: String?,
    var bindType: Int?,
    var openBranch: String?,
    var certify: String?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(bankCode)
        out.writeString(bankcardNo)
        out.writeString(bankAlias)
        out.writeString(bankName)
        out.writeString(bankAcctName)
        out.writeString(bankPhone)
        // A null bindType writes only 0. Otherwise the inner writeInt(1) runs before this outer
        // call, so bindType 2 writes 1 and then 2. The ?: 0 only turns the Int? into an Int.
        out.writeInt(
            if (bindType == null) 0 else {
                out.writeInt(1)
                bindType
            } ?: 0
        )
        out.writeString(openBranch)
        out.writeString(certify)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettleBankCardBean> {
            override fun createFromParcel(parcel: Parcel): SettleBankCardBean {
                // For bindType, the flag is read first: 0 gives null and no value follows, and any
                // other flag means the next int is the value.
                return SettleBankCardBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SettleBankCardBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
