/*
 * Describes one fee with three non-null strings and a list of FeeCateBean entries. writeToParcel
 * emits the strings, then the list size, then each entry, and the reading constructor consumes
 * them in that order into a new mutable list. Because the list type is non-null, no presence flag
 * is written before the size.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class FeeItemBean(
        var feeName: String = "",
        var valueType: String = "",
        var feeTextValue: String = "",
        var feeCateValue: List<FeeCateBean>) : Parcelable {

    constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            mutableListOf<FeeCateBean>().apply {
                // The size is read only after the three strings. With a size of 0 the loop does
                // nothing, and the result is an empty list.
                val size = parcel.readInt()
                repeat(size) {
                    add(FeeCateBean.CREATOR.createFromParcel(parcel))
                }
            }) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feeName)
        parcel.writeString(valueType)
        parcel.writeString(feeTextValue)
        feeCateValue.let {
            parcel.writeInt(it.size)
            it.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FeeItemBean> {
        override fun createFromParcel(parcel: Parcel): FeeItemBean {
            return FeeItemBean(parcel)
        }

        override fun newArray(size: Int): Array<FeeItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
