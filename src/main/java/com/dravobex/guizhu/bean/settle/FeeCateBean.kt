/*
 * Holds three category names and a value, all non-null strings that default to empty, and parcels
 * them as four strings in declaration order. FeeItemBean decodes its nested list by calling this
 * class's CREATOR once for each element.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class FeeCateBean(var firstCateName: String = "",
                  var secondCateName: String = "",
                  var thirdCateName: String = "",
                  var value: String = "") : Parcelable {

    /**
     * The reads must stay in the same order as writeToParcel. The !! turns any null string in the
     * parcel into an exception.
     */
    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstCateName)
        parcel.writeString(secondCateName)
        parcel.writeString(thirdCateName)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeeCateBean> {
        override fun createFromParcel(parcel: Parcel): FeeCateBean {
            return FeeCateBean(parcel)
        }

        override fun newArray(size: Int): Array<FeeCateBean?> {
            return arrayOfNulls(size)
        }
    }
}
