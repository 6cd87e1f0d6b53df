/*
 * Parcels three nullable device counts (total, online and offline), each as a presence int
 * followed by the value only when it is non-null.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class EquipmentBean(
    /**
     * 总设备数
     */
    var equipmentCount: Int?,
    /**
     * 在线设备数
     */
    var equipmentOnline: Int?,
    /**
     * 离线设备数
     */
    var equipmentOffline: Int?,
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Each count is written as a flag followed by its value; for example, counts 5, null and 2
        // write the ints 1,5,0,1,2, five ints in all.
        parcel.writeInt((if (this.equipmentCount == null) 0 else 1))
        if (this.equipmentCount != null) {
            parcel.writeInt(equipmentCount!!.toInt())
        }
        parcel.writeInt((if (this.equipmentOnline == null) 0 else 1))
        if (this.equipmentOnline != null) {
            parcel.writeInt(equipmentOnline!!.toInt())
        }
        parcel.writeInt((if (this.equipmentOffline == null) 0 else 1))
        if (this.equipmentOffline != null) {
            parcel.writeInt(equipmentOffline!!.toInt())
        }
    }


    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<EquipmentBean?> =
            object : Parcelable.Creator<EquipmentBean?> {
                override fun createFromParcel(parcel: Parcel): EquipmentBean {
                    // Each argument reads its flag first and reads a value only when the flag is
                    // nonzero. The three reads therefore consume exactly what writeToParcel
                    // produced, in constructor order.
                    return EquipmentBean(
                        (if (parcel.readInt() == 0) null else parcel.readInt()),
                        (if (parcel.readInt() == 0) null else parcel.readInt()),
                        (if (parcel.readInt() == 0) null else parcel.readInt())
                    )
                }

                override fun newArray(i: Int): Array<EquipmentBean?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
