/*
 * Wraps an optional list of ALiPayProvinceBean and stores it in an Android Parcel as a flag, a
 * size and the elements in list order. createFromParcel must consume exactly that layout to stay
 * aligned.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class ALiPayProvinceListBean(var list : List<ALiPayProvinceBean>?) : Parcelable {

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
		val CREATOR: Parcelable.Creator<ALiPayProvinceListBean> = object : Parcelable.Creator<ALiPayProvinceListBean> {
			override fun createFromParcel(source: Parcel): ALiPayProvinceListBean {
				// If the flag is non-zero, the count is read and that many elements are decoded in
				// sequence, so a count of 2 rebuilds a two-element ArrayList in the original
				// order.
				val list = if (source.readInt() == 0) null else {
					val count = source.readInt()
					ArrayList<ALiPayProvinceBean>(count).apply {
						repeat(count) { add(ALiPayProvinceBean.CREATOR.createFromParcel(source)) }
					}
				}
				return ALiPayProvinceListBean(list)
			}
			override fun newArray(size: Int): Array<ALiPayProvinceListBean?> = arrayOfNulls(size)
		}
	}
}
