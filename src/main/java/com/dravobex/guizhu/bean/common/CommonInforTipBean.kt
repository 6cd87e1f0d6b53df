/*
 * Holds four optional strings and flattens them into an Android Parcel. writeToParcel and the
 * Creator must keep one field order, because a Parcel is read by position.
 */
package com.dravobex.guizhu.bean.common

import android.os.Parcel
import android.os.Parcelable

class CommonInforTipBean(var imageUrl: String? = null,
						var tipTitle: String? = null,
						var tipContent: String? = null,
						var tipBtn: String? = null) : Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(imageUrl)
		writeString(tipTitle)
		writeString(tipContent)
		writeString(tipBtn)
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<CommonInforTipBean> = object : Parcelable.Creator<CommonInforTipBean> {
			// Reads the strings in write order, and a written null comes back as null.
			override fun createFromParcel(source: Parcel): CommonInforTipBean = CommonInforTipBean(
				source.readString(),
				source.readString(),
				source.readString(),
				source.readString()
			)
			override fun newArray(size: Int): Array<CommonInforTipBean?> = arrayOfNulls(size)
		}
	}
}
