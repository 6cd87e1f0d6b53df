/*
 * Holds two optional strings and an optional int, flattens them into an Android Parcel, and the
 * Creator reads them back in the same order.
 */
package com.dravobex.guizhu.bean.common

import android.os.Parcel
import android.os.Parcelable

class SingleLoginBean(var kickOffTime: String ? = null, var model: String ? = null,var operateSystem:Int?=null) : Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(kickOffTime)
		writeString(model)
		// presence flag followed by the value
		val system = operateSystem
		if (system == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(system)
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<SingleLoginBean> = object : Parcelable.Creator<SingleLoginBean> {
			override fun createFromParcel(source: Parcel): SingleLoginBean = SingleLoginBean(
				source.readString(),
				source.readString(),
				if (source.readInt() == 0) null else source.readInt()
			)
			override fun newArray(size: Int): Array<SingleLoginBean?> = arrayOfNulls(size)
		}
	}
}
