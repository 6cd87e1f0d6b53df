/*
 * Wraps a nullable list of provinces for a Parcel. writeToParcel writes a presence flag, the count
 * and then each province through its own writeToParcel. CREATOR reads that sequence back with
 * PayCollectProvinceBean.CREATOR, so the two methods must stay in step.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectProvinceListBean(var data: List<PayCollectProvinceBean>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectProvinceListBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectProvinceListBean {
                // A leading 0 marks a null list, otherwise the size and the items follow
                val data: ArrayList<PayCollectProvinceBean>?
                if (parcel.readInt() == 0) {
                    data = null
                } else {
                    val size = parcel.readInt()
                    // The stored count presizes the list; a negative count would make ArrayList
                    // throw IllegalArgumentException.
                    data = ArrayList(size)
                    repeat(size) {
                        data.add(PayCollectProvinceBean.CREATOR.createFromParcel(parcel))
                    }
                }
                return PayCollectProvinceListBean(data)
            }

            override fun newArray(size: Int): Array<PayCollectProvinceListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * For example, two provinces write 1, 2 and then each province's two strings and int. A null
     * list writes just 0, and an empty list writes 1, 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val data = this.data
        if (data == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            for (bean in data) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
