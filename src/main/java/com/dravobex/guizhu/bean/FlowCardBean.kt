/*
 * A Parcelable holder of a pop-up type, a bill number, a bill month and a sign flag, written and
 * read back in that field order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class FlowCardBean(

    var popType: Int? = 0,
    var iotCardFeeBillNo: String? = "",
    var iotCardFeeBillMonth: String? = "",
    var needSign: Boolean? = false,
) : Parcelable {
    /**
     * The final argument decodes needSign: a flag of 0 gives null, and otherwise the next int
     * becomes true when it is non-zero.
     */
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt() != 0
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (popType == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(popType!!)
        }
        parcel.writeString(iotCardFeeBillNo)
        parcel.writeString(iotCardFeeBillMonth)
        if (needSign == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // A Boolean has no direct write here, so it goes as 1 or 0 after the presence flag;
            // needSign = false writes 1, 0 and reads back as false, not null.
            parcel.writeInt(if (needSign!!) 1 else 0)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FlowCardBean> {
            override fun createFromParcel(parcel: Parcel): FlowCardBean {
                return FlowCardBean(parcel)
            }

            override fun newArray(size: Int): Array<FlowCardBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
