/*
 * Wraps a nullable list of cities for a Parcel. writeToParcel writes a presence flag, the count
 * and each city through PayCollectCityBean.writeToParcel. CREATOR reads the same sequence back
 * with PayCollectCityBean.CREATOR, so both sides must change together.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectCityListBean(var data: List<PayCollectCityBean>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectCityListBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectCityListBean {
                // A leading 0 marks a null list, otherwise the size and the items follow
                val data: ArrayList<PayCollectCityBean>?
                if (parcel.readInt() == 0) {
                    data = null
                } else {
                    val size = parcel.readInt()
                    // The list is presized from the stored count; a negative count throws
                    // IllegalArgumentException from ArrayList.
                    data = ArrayList(size)
                    repeat(size) {
                        data.add(PayCollectCityBean.CREATOR.createFromParcel(parcel))
                    }
                }
                return PayCollectCityListBean(data)
            }

            override fun newArray(size: Int): Array<PayCollectCityListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * For example, three cities write 1, 3 and then each city's two strings and int. A null list
     * writes only 0, and an empty list writes 1, 0.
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
