/*
 * Wraps an optional list of PayCollectBankBean for an Android Parcel as a presence flag, an
 * element count and each element in turn. The Creator rebuilds the list by calling
 * PayCollectBankBean.CREATOR once per counted element.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class PayCollectBankListBean(var list : List<PayCollectBankBean>?) : Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		// presence flag, then element count and elements
		val items = list
		if (items == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(items.size)
			for (bean in items) {
				bean.writeToParcel(this, flags)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<PayCollectBankListBean> = object : Parcelable.Creator<PayCollectBankListBean> {
			override fun createFromParcel(source: Parcel): PayCollectBankListBean {
				// A 0 flag restores null; a count of 0 restores an empty ArrayList, so the two
				// cases stay distinct.
				val list = if (source.readInt() == 0) null else {
					val count = source.readInt()
					ArrayList<PayCollectBankBean>(count).apply {
						repeat(count) { add(PayCollectBankBean.CREATOR.createFromParcel(source)) }
					}
				}
				return PayCollectBankListBean(list)
			}
			override fun newArray(size: Int): Array<PayCollectBankListBean?> = arrayOfNulls(size)
		}
	}
}
