/*
 * Groups a list of KingAreaBean entries under a group name and group code, and parcels the whole
 * group. Each entry's fields are nested straight into the same parcel by calling its own
 * writeToParcel and CREATOR, not written as separate Parcelable objects.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 名称 [KingKongBean].
 * 包名 [com.dravobex.guizhu.bean].
 */
class KingKongBean(
    var configGroupName: String?,
    var configGroup:String?,
    var groupList: ArrayList<KingAreaBean>? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(configGroupName)
        dest.writeString(configGroup)
        // The layout is a presence flag, then the count, then each entry in turn. For example, two
        // entries give 1, 2, entry one, entry two, while a null list gives just 0.
        if (groupList == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(groupList!!.size)
            groupList!!.forEach { kingAreaBean: KingAreaBean ->
                kingAreaBean.writeToParcel(dest, flags)
            }

        }
    }

    companion object CREATOR : Parcelable.Creator<KingKongBean> {
        override fun createFromParcel(parcel: Parcel): KingKongBean {
            val configGroupName = parcel.readString()
            val configGroup = parcel.readString()
            // An empty list was written as 1 then 0, so it comes back as an empty list, not null.
            val groupList = if (parcel.readInt() == 0) null else {
                val count = parcel.readInt()
                ArrayList<KingAreaBean>(count).apply {
                    (0 until count).forEach { _ ->
                        add(KingAreaBean.CREATOR.createFromParcel(parcel))
                    }
                }
            }
            return KingKongBean(configGroupName, configGroup, groupList)
        }

        override fun newArray(size: Int): Array<KingKongBean?> {
            return arrayOfNulls(size)
        }
    }
}
