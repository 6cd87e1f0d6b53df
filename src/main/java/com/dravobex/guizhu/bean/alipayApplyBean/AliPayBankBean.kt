/*
 * Writes a bank's id and name to a Parcel as two strings and reads them back in the same order;
 * AliPayBankListBean calls these methods directly for each item.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class AliPayBankBean(var accountInstId: String?, var accountInstName: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(accountInstId)
        parcel.writeString(accountInstName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AliPayBankBean> {
        override fun createFromParcel(parcel: Parcel): AliPayBankBean {
            // The order must match writeToParcel: id first, then name.
            return AliPayBankBean(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AliPayBankBean?> {
            return arrayOfNulls(size)
        }
    }

}
