/*
 * Wraps a nullable list of qualification entries for a Parcel. writeToParcel emits a presence
 * flag, the count and then each entry's URL string. CREATOR reads the same sequence back,
 * rebuilding each entry through PayCollectQualifiedBean.CREATOR.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectQualifiedListBean(var qualifications: List<PayCollectQualifiedBean>?) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectQualifiedListBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectQualifiedListBean {
                // A leading 0 marks a null list, otherwise the size and the items follow
                val qualifications: ArrayList<PayCollectQualifiedBean>?
                if (parcel.readInt() == 0) {
                    qualifications = null
                } else {
                    val size = parcel.readInt()
                    // The list is presized from the stored count; a negative count throws
                    // IllegalArgumentException from the ArrayList constructor.
                    qualifications = ArrayList(size)
                    repeat(size) {
                        qualifications.add(PayCollectQualifiedBean.CREATOR.createFromParcel(parcel))
                    }
                }
                return PayCollectQualifiedListBean(qualifications)
            }

            override fun newArray(size: Int): Array<PayCollectQualifiedListBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * For example, two entries write 1, 2 and then two strings. A null list writes only 0, and an
     * empty list writes 1, 0, so null and empty stay distinguishable after reading.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val qualifications = this.qualifications
        if (qualifications == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(qualifications.size)
            for (bean in qualifications) {
                bean.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * 0 signals that no special objects such as file descriptors are in the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }
}
