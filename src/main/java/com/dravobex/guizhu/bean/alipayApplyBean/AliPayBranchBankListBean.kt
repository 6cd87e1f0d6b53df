/*
 * Parcels a nullable list of branch banks. writeToParcel writes a presence marker, the count, and
 * each item's two strings; CREATOR reads the marker, then the count, then calls
 * AliPayBranchBankBean.CREATOR that many times.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class AliPayBranchBankListBean(var list: List<AliPayBranchBankBean>?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag, then size and items
        val list = this.list
        // Only 0 is written for null, so a null list and an empty list (written as 1, 0) come back
        // as different values.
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

    companion object CREATOR : Parcelable.Creator<AliPayBranchBankListBean> {
        override fun createFromParcel(parcel: Parcel): AliPayBranchBankListBean {
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                // The count read here sets the ArrayList's starting capacity; a list of two items
                // is stored as markers 1, 2 followed by four strings.
                val items = ArrayList<AliPayBranchBankBean>(size)
                repeat(size) {
                    items.add(AliPayBranchBankBean.CREATOR.createFromParcel(parcel))
                }
                items
            }
            return AliPayBranchBankListBean(list)
        }

        override fun newArray(size: Int): Array<AliPayBranchBankListBean?> {
            return arrayOfNulls(size)
        }
    }

}
