/*
 * Moves one industry entry, two strings and a nullable flag, through a Parcel; CREATOR reads the
 * fields back in the order writeToParcel wrote them.
 */
package com.dravobex.guizhu.bean.alipayApplyBean

import android.os.Parcel
import android.os.Parcelable

class ALiPayIndustryBean(
    var mccCode: String? = "",
    var mccName: String? = "",
    var needQualifications: Boolean? = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mccCode)
        parcel.writeString(mccName)
        // presence flag, then the value
        val needQualifications = this.needQualifications
        // The nullable Boolean uses two ints: 0 alone for null, or 1 followed by 1 for true and 0
        // for false.
        if (needQualifications == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (needQualifications) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ALiPayIndustryBean> {
        override fun createFromParcel(parcel: Parcel): ALiPayIndustryBean {
            // A marker of 0 restores null without reading another int.
            return ALiPayIndustryBean(
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ALiPayIndustryBean?> {
            return arrayOfNulls(size)
        }
    }
}
