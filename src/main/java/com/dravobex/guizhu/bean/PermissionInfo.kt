/*
 * Carries permission data across Parcels: two optional lists, an optional selected object and an
 * optional flag. Each value starts with a presence marker; lists then add their size and write
 * every element inline through its own writeToParcel, and createFromParcel rebuilds them by
 * calling each type's CREATOR directly in the same order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class PermissionInfo(
    var menuList: ArrayList<MenuList>? = null,
    var selected: SelectedBean? = null,
    var selectList: ArrayList<SelectList>? = null,
    var hideMallTab: Boolean? = false
) : Parcelable {

    override fun writeToParcel(out: Parcel, flags: Int) {
        if (menuList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(menuList!!.size)
            menuList!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        if (selected == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            selected!!.writeToParcel(out, flags)
        }
        if (selectList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(selectList!!.size)
            selectList!!.forEach {
                it.writeToParcel(out, flags)
            }
        }
        // The flag takes two ints: null writes 0, true writes 1, 1 and false writes 1, 0.
        if(hideMallTab == null){
            out.writeInt(0)
        }else{
            out.writeInt(1)
            out.writeInt(if(hideMallTab == true) 1 else 0);
        }
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<PermissionInfo> {
        override fun createFromParcel(parcel: Parcel): PermissionInfo {
            // Arguments are evaluated left to right, which keeps the reads in step with the
            // writes; each element CREATOR must consume exactly what the matching writeToParcel
            // produced, or every later field shifts.
            return PermissionInfo(
                if (parcel.readInt() == 0) null else {
                    val list_size = parcel.readInt()
                    val menuList = ArrayList<MenuList>(list_size)
                    for (i in 0 until list_size) {
                        menuList.add(MenuList.CREATOR.createFromParcel(parcel))
                    }
                    menuList
                },
                if (parcel.readInt() == 0) null else SelectedBean.CREATOR.createFromParcel(parcel),
                if (parcel.readInt() == 0) null else {
                    val list_size = parcel.readInt()
                    val selectList : ArrayList<SelectList> = ArrayList(list_size)
                    for (i in 0 until list_size) {
                        selectList.add(SelectList.CREATOR.createFromParcel(parcel))
                    }
                    selectList
                },
                    if (parcel.readInt() == 0) null else if (parcel.readInt() != 0) true else false
            )
        }

        override fun newArray(size: Int): Array<PermissionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
