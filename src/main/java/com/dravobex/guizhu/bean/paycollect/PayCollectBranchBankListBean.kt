/*
 * Wraps a nullable list of branch bank entries for passing in a Parcel. writeToParcel writes a
 * presence flag, then the count, then each entry through the entry's own writeToParcel. CREATOR
 * reads them back in the same order through the entry type's CREATOR.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectBranchBankListBean(var data: List<PayCollectBranchBankBean>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectBranchBankListBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectBranchBankListBean {
                // A leading 0 marks a null list, otherwise the size and the items follow
                val data: ArrayList<PayCollectBranchBankBean>?
                if (parcel.readInt() == 0) {
                    data = null
                } else {
                    val size = parcel.readInt()
                    // The stored count presizes the list; a negative count would make the
                    // ArrayList constructor throw IllegalArgumentException.
                    data = ArrayList(size)
                    repeat(size) {
                        data.add(PayCollectBranchBankBean.CREATOR.createFromParcel(parcel))
                    }
                }
                return PayCollectBranchBankListBean(data)
            }

            override fun newArray(size: Int): Array<PayCollectBranchBankListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * A null list becomes the single int 0; a two-entry list becomes 1, 2 and then both entries.
     * An empty list (1, 0) therefore stays distinct from null.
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
