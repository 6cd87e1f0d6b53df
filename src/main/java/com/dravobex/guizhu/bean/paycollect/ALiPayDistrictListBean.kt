/*
 * Wraps an optional list of ALiPayDistrictBean for an Android Parcel, writing a presence flag, the
 * element count and then each element through its own writeToParcel. The Creator reads the same
 * sequence back.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class ALiPayDistrictListBean(var list : List<ALiPayDistrictBean>?) : Parcelable {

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
		val CREATOR: Parcelable.Creator<ALiPayDistrictListBean> = object : Parcelable.Creator<ALiPayDistrictListBean> {
			override fun createFromParcel(source: Parcel): ALiPayDistrictListBean {
				// Flag 0 yields null; otherwise the count sets how many elements the element
				// CREATOR decodes, so 1 then 0 comes back as an empty list.
				val list = if (source.readInt() == 0) null else {
					val count = source.readInt()
					ArrayList<ALiPayDistrictBean>(count).apply {
						repeat(count) { add(ALiPayDistrictBean.CREATOR.createFromParcel(source)) }
					}
				}
				return ALiPayDistrictListBean(list)
			}
			override fun newArray(size: Int): Array<ALiPayDistrictListBean?> = arrayOfNulls(size)
		}
	}
}
