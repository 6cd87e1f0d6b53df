/*
 * Parcels a nullable list of qualification entries: a presence marker, then the count, then each
 * item's three strings in place. CREATOR reads the marker and the count, then rebuilds each item
 * with AliPayQualifiedBean.CREATOR, keeping the list order.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class AliPayQualifiedListBean(var list: List<AliPayQualifiedBean>?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag, then size and items
        val list = this.list
        // 0 alone means null; an empty list is written as 1 followed by a count of 0.
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(list.size)
            for (bean in list) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AliPayQualifiedListBean> {
        override fun createFromParcel(parcel: Parcel): AliPayQualifiedListBean {
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val items = ArrayList<AliPayQualifiedBean>(size)
                repeat(size) {
                    // Each call reads exactly three strings, so a count of two reads six strings
                    // after the markers.
                    items.add(AliPayQualifiedBean.CREATOR.createFromParcel(parcel))
                }
                items
            }
            return AliPayQualifiedListBean(list)
        }

        override fun newArray(size: Int): Array<AliPayQualifiedListBean?> {
            return arrayOfNulls(size)
        }
    }

}
