/*
 * Holds a name, an id, an optional count, a switch type and optional merchant and role lists, and
 * flattens them into an Android Parcel. writeToParcel emits the fields in a fixed order and the
 * Creator reads them in that same order, handing each list element to its own writeToParcel and
 * CREATOR. A change on one side must be mirrored on the other, or every later read shifts.
 */
package com.dravobex.guizhu.bean.common

import android.os.Parcel
import android.os.Parcelable
import com.dravobex.guizhu.bean.MerchantIdInfoListRes
import com.dravobex.guizhu.bean.RoleList
import java.util.ArrayList

class HomeSwitchGroupRoleBean(var name : String?,
                              var id :String ?=null,
                              var size : Int?,
                              var switchType : Int = 0,
                              var merchantList : ArrayList<MerchantIdInfoListRes>?=null,
                              var roleList  : List<RoleList>?=null):Parcelable {

	override fun describeContents() = 0

	override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
		writeString(name)
		writeString(id)
		// nullable values are written as a presence flag followed by the value
		val sizeValue = size
		if (sizeValue == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(sizeValue)
		}
		// switchType is non-null, so it goes out with no flag.
		writeInt(switchType)
		val merchants = merchantList
		if (merchants == null) {
			writeInt(0)
		} else {
			writeInt(1)
			// The count comes before the elements, so an empty list writes 1 then 0 and reads back
			// as an empty list, not null.
			writeInt(merchants.size)
			for (res in merchants) {
				res.writeToParcel(this, flags)
			}
		}
		val roles = roleList
		if (roles == null) {
			writeInt(0)
		} else {
			writeInt(1)
			writeInt(roles.size)
			for (role in roles) {
				role.writeToParcel(this, flags)
			}
		}
	}

	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<HomeSwitchGroupRoleBean> = object : Parcelable.Creator<HomeSwitchGroupRoleBean> {
			override fun createFromParcel(source: Parcel): HomeSwitchGroupRoleBean {
				val name = source.readString()
				val id = source.readString()
				// A flag of 0 means null; otherwise the next int is the value, so ints 1 then 5
				// give size 5.
				val size = if (source.readInt() == 0) null else source.readInt()
				val switchType = source.readInt()
				val merchantList = if (source.readInt() == 0) null else {
					val count = source.readInt()
					ArrayList<MerchantIdInfoListRes>(count).apply {
						repeat(count) { add(MerchantIdInfoListRes.CREATOR.createFromParcel(source)) }
					}
				}
				val roleList = if (source.readInt() == 0) null else {
					val count = source.readInt()
					ArrayList<RoleList>(count).apply {
						repeat(count) { add(RoleList.CREATOR.createFromParcel(source)) }
					}
				}
				return HomeSwitchGroupRoleBean(name, id, size, switchType, merchantList, roleList)
			}
			override fun newArray(size: Int): Array<HomeSwitchGroupRoleBean?> = arrayOfNulls(size)
		}
	}
}
