/*
 * Carries a group title together with its FinancialBean entries through a Parcel, writing the list
 * as a count followed by each entry in order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 包括组名的财务列表
 */
class FinancialGroupBean(
    var groupName: String? = "",
    var list : MutableList<FinancialBean>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        mutableListOf<FinancialBean>().apply {
            val size = parcel.readInt()
            repeat(size) {
                add(FinancialBean.CREATOR.createFromParcel(parcel))
            }
        }
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(groupName)
        parcel.writeInt(list.size)
        list.forEach {
            it.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<FinancialGroupBean> {
            override fun createFromParcel(parcel: Parcel): FinancialGroupBean {
                return FinancialGroupBean(parcel)
            }

            override fun newArray(size: Int): Array<FinancialGroupBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
