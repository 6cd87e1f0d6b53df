/*
 * Holds four optional strings and an optional Boolean and flattens them into an Android Parcel in
 * a fixed order. The Creator reads them back in the same order, and the last field is decoded from
 * ints.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectBankBean(var bankAliasCode : String?,
						 var bankAlias : String?,
						 var accountBankCode : String?,
						 var accountBank : String?,
						 var needBankBranch: Boolean ?= false) : Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(bankAliasCode)
		writeString(bankAlias)
		writeString(accountBankCode)
		writeString(accountBank)
		// presence flag followed by the value
		val needBranch = needBankBranch
		if (needBranch == null) {
			writeInt(0)
		} else {
			writeInt(1)
			// The Boolean is stored as an int after the flag: true writes 1 then 1, false writes 1
			// then 0, and null writes a lone 0.
			writeInt(if (needBranch) 1 else 0)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PayCollectBankBean> = object : Parcelable.Creator<PayCollectBankBean> {
			override fun createFromParcel(source: Parcel): PayCollectBankBean = PayCollectBankBean(
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString(),
				if (source.readInt() == 0) null else source.readInt() != 0
			)
			override fun newArray(size: Int): Array<PayCollectBankBean?> = arrayOfNulls(size)
		}
	}
}
