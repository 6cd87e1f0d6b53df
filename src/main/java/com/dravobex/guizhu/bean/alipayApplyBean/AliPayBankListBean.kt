/*
 * Parcels a nullable list of banks: a presence marker, then the size, then each AliPayBankBean
 * written inline with no header of its own. CREATOR reverses these steps, so reading depends on
 * the exact layout of the stream.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class AliPayBankListBean(var list: List<AliPayBankBean>?) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // presence flag, then size and items
        val list = this.list
        // 0 marks a null list; an empty list writes 1, then a size of 0, and no items.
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

    companion object CREATOR : Parcelable.Creator<AliPayBankListBean> {
        override fun createFromParcel(parcel: Parcel): AliPayBankListBean {
            val list = if (parcel.readInt() == 0) {
                null
            } else {
                val size = parcel.readInt()
                val items = ArrayList<AliPayBankBean>(size)
                repeat(size) {
                    // Each call reads two strings.
                    items.add(AliPayBankBean.CREATOR.createFromParcel(parcel))
                }
                items
            }
            return AliPayBankListBean(list)
        }

        override fun newArray(size: Int): Array<AliPayBankListBean?> {
            return arrayOfNulls(size)
        }
    }

}
