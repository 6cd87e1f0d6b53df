/*
 * Carries a branch bank code and branch name through a Parcel as two strings, which CREATOR reads
 * back in the order written; AliPayBranchBankListBean writes and reads each item through these
 * same methods.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class AliPayBranchBankBean(var bankCode: String?, var accountBranchName: String?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(bankCode)
        parcel.writeString(accountBranchName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AliPayBranchBankBean> {
        override fun createFromParcel(parcel: Parcel): AliPayBranchBankBean {
            // Reads the code before the name to mirror writeToParcel.
            return AliPayBranchBankBean(
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<AliPayBranchBankBean?> {
            return arrayOfNulls(size)
        }
    }

}
