/*
 * Parcelable wrapper for an optional list of ContractInfo. The list is flattened inline as a
 * presence flag, a count and each element's own fields, and CREATOR rebuilds it by calling
 * ContractInfo's creator count times.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class SettleContractTemplateBean(
    var list: List<ContractInfo>?
) : Parcelable {
    override fun writeToParcel(out: Parcel, flags: Int) {
        // A null list writes only 0. An empty list writes 1 then 0, and reads back as an empty
        // ArrayList, not null.
        if (list == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(list!!.size)
            list!!.forEach {
                // Elements are written with no class name or per-item marker, so reading relies on
                // ContractInfo.CREATOR consuming exactly what this call writes.
                it.writeToParcel(out, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SettleContractTemplateBean> {
            override fun createFromParcel(parcel: Parcel): SettleContractTemplateBean {
                return SettleContractTemplateBean(
                    if (parcel.readInt() == 0) null else ArrayList<ContractInfo>().apply {
                        val size = parcel.readInt()
                        (0 until size).forEach { _ ->
                            add(
                                ContractInfo.CREATOR.createFromParcel(parcel)
                            )
                        }
                    }
                )
            }

            override fun newArray(size: Int): Array<SettleContractTemplateBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
