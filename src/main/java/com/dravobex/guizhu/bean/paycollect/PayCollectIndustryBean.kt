/*
 * Carries a settlement id, a qualification type and a nullable needQualifications flag across a
 * Parcel. writeToParcel and CREATOR handle the two strings first and then the flag, in the same
 * order. The flag takes one int when null and two ints otherwise.
 */
package com.dravobex.guizhu.bean.paycollect

import android.os.Parcel
import android.os.Parcelable

class PayCollectIndustryBean(
        var settlementId: String? = "",
        var qualificationType: String? = "",
        var needQualifications: Boolean? = false
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<PayCollectIndustryBean> {
            override fun createFromParcel(parcel: Parcel): PayCollectIndustryBean {
                // Strings written as null come back as null rather than the empty-string defaults,
                // because readString results are passed straight in.
                return PayCollectIndustryBean(
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt() != 0)
            }

            override fun newArray(size: Int): Array<PayCollectIndustryBean?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(settlementId)
        parcel.writeString(qualificationType)
        // A leading 0 marks null, otherwise a 1 and the value follow
        val needQualifications = this.needQualifications
        if (needQualifications == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // For example, false writes 1 then 0, and the reader turns that back into false rather
            // than null.
            parcel.writeInt(if (needQualifications) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }
}
