/*
 * Parcels a nullable list of industry entries. writeToParcel writes a presence marker, the count,
 * then each item through ALiPayIndustryBean's own writeToParcel; CREATOR reads the count and calls
 * ALiPayIndustryBean.CREATOR once per item.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class ALiPayIndustryListBean(var list: List<ALiPayIndustryBean>?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag, then size and items
        val list = this.list
        // A null list writes only 0, which keeps it distinct from an empty list; an empty list
        // writes 1 and then 0.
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

    companion object CREATOR : Parcelable.Creator<ALiPayIndustryListBean> {
        override fun createFromParcel(parcel: Parcel): ALiPayIndustryListBean {
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val items = ArrayList<ALiPayIndustryBean>(size)
                // Items are read in the order they were written, so a list of three comes back in
                // the same order.
                repeat(size) {
                    items.add(ALiPayIndustryBean.CREATOR.createFromParcel(parcel))
                }
                items
            }
            return ALiPayIndustryListBean(list)
        }

        override fun newArray(size: Int): Array<ALiPayIndustryListBean?> {
            return arrayOfNulls(size)
        }
    }

}
