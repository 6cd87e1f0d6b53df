/*
 * Holds a branch id and name as optional strings and flattens them into an Android Parcel. The
 * Creator must read them in the order writeToParcel writes them, id then name.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectBranchBankBean(var bank_branch_id : String?,var bank_branch_name : String?) : Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(bank_branch_id)
		writeString(bank_branch_name)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PayCollectBranchBankBean> = object : Parcelable.Creator<PayCollectBranchBankBean> {
			// Swapping these two reads would silently exchange id and name, because both are plain
			// strings.
			override fun createFromParcel(source: Parcel): PayCollectBranchBankBean = PayCollectBranchBankBean(
				source.readString(),
				source.readString()
			)
			override fun newArray(size: Int): Array<PayCollectBranchBankBean?> = arrayOfNulls(size)
		}
	}
}
