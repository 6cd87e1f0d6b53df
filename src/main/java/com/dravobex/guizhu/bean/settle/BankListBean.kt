/*
 * Parcels a nullable list of bank items as a leading flag (0 for null, 1 for present), followed by
 * the size and then each item. The reading constructor mirrors that order and rebuilds the items
 * into an ArrayList.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

class BankListBean(var list: List<BankListItemBean>?) : Parcelable {
    /**
     * The flag is read first, and the size is read only when the flag is nonzero. For a null list
     * exactly one int is consumed. For a list of 2 items it reads 1, then 2, then two item
     * records.
     */
    constructor(parcel: Parcel) : this(parcel.readInt().let {
        if (it == 0) null else {
            val size = parcel.readInt()
            ArrayList<BankListItemBean>(size).apply {
                repeat(size) {
                    this.add(BankListItemBean.CREATOR.createFromParcel(parcel))
                }
            }
        }
    })

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1).also { parcel.writeInt(list!!.size) }
            list?.forEach {
                it.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<BankListBean> {
        override fun createFromParcel(parcel: Parcel): BankListBean {
            return BankListBean(parcel)
        }

        override fun newArray(size: Int): Array<BankListBean?> {
            return arrayOfNulls(size)
        }
    }
}
