/*
 * Wraps an optional list of ALiPayCityBean and flattens it into an Android Parcel as a flag, a
 * count and each element's own writeToParcel output. The Creator reverses these steps in order.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class ALiPayCityListBean(var list : List<ALiPayCityBean>?) : Parcelable {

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
		val CREATOR: Parcelable.Creator<ALiPayCityListBean> = object : Parcelable.Creator<ALiPayCityListBean> {
			override fun createFromParcel(source: Parcel): ALiPayCityListBean {
				// A 0 flag gives null; otherwise a count of 3 reads exactly three elements into a
				// new ArrayList.
				val list = if (source.readInt() == 0) null else {
					val count = source.readInt()
					ArrayList<ALiPayCityBean>(count).apply {
						repeat(count) { add(ALiPayCityBean.CREATOR.createFromParcel(source)) }
					}
				}
				return ALiPayCityListBean(list)
			}
			override fun newArray(size: Int): Array<ALiPayCityListBean?> = arrayOfNulls(size)
		}
	}
}
