/*
 * Wraps a nullable list of industry entries for a Parcel. writeToParcel emits a presence flag, the
 * count and each entry's own fields in turn. CREATOR consumes them in that order, delegating each
 * item to PayCollectIndustryBean.CREATOR.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectIndustryListBean(var list: List<PayCollectIndustryBean>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectIndustryListBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectIndustryListBean {
                // A leading 0 marks a null list, otherwise the size and the items follow
                val list: ArrayList<PayCollectIndustryBean>?
                if (parcel.readInt() == 0) {
                    list = null
                } else {
                    val size = parcel.readInt()
                    // Capacity comes from the stored count; a negative value makes the ArrayList
                    // constructor throw IllegalArgumentException.
                    list = ArrayList(size)
                    repeat(size) {
                        list.add(PayCollectIndustryBean.CREATOR.createFromParcel(parcel))
                    }
                }
                return PayCollectIndustryListBean(list)
            }

            override fun newArray(size: Int): Array<PayCollectIndustryListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Each entry has a variable length: two strings plus one or two ints for its flag. The count
     * is what lets the reader know how many entries to consume. A null list writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val list = this.list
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
}
