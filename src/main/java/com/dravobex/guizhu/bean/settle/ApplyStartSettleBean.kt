/*
 * Parcels a list of strings plus two lists of business info objects. Each object list is written
 * as a presence flag (0 for null, 1 otherwise), then a count, then each element through its own
 * writeToParcel. The reading constructor consumes the same sequence in the same order. An empty
 * list is written as flag 1 and count 0, so it comes back empty rather than null.
 */
package com.dravobex.guizhu.bean.settle

import android.os.Parcel
import android.os.Parcelable

/**
 * - nonOpenBusiList implies . 待开通业务列表
 * - openedBusiList implies . 已开通的业务列表
 */
class ApplyStartSettleBean(
        var allowMerchantTypeList: ArrayList<String>? = null,
        var openedBusiList: ArrayList<OpenedBussiInfo>? = null,
        var nonOpenBusiList: ArrayList<NonOpenBussiInfo>? = null) : Parcelable {


    /**
     * Starts from all-null defaults and assigns a list only when its flag is nonzero. A null list
     * therefore survives the round trip as null, and the count is read only when the flag says a
     * list follows.
     */
    constructor(parcel: Parcel) : this() {
        allowMerchantTypeList = parcel.createStringArrayList()
        if (parcel.readInt() != 0) {
            openedBusiList = ArrayList<OpenedBussiInfo>()
            var size = parcel.readInt()
            repeat(size) {
                openedBusiList!!.add(OpenedBussiInfo.CREATOR.createFromParcel(parcel))
            }
        }
        if (parcel.readInt() != 0) {
            nonOpenBusiList = ArrayList<NonOpenBussiInfo>()
            var size = parcel.readInt()
            repeat(size) {
                nonOpenBusiList!!.add(NonOpenBussiInfo.CREATOR.createFromParcel(parcel))
            }
        }

    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(allowMerchantTypeList)
        // A local copy lets the compiler smart-cast the mutable property to non-null inside the
        // else branch and the loop.
        var openedBusiList = this.openedBusiList
        if (openedBusiList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            var size = openedBusiList.size
            parcel.writeInt(size)
            repeat(size) {
                openedBusiList[it].writeToParcel(parcel, flags)
            }
        }
        var nonOpenBusiList = this.nonOpenBusiList
        if (nonOpenBusiList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            var size = nonOpenBusiList.size
            parcel.writeInt(size)
            repeat(size) {
                nonOpenBusiList[it].writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ApplyStartSettleBean> {
        override fun createFromParcel(parcel: Parcel): ApplyStartSettleBean {
            return ApplyStartSettleBean(parcel)
        }

        override fun newArray(size: Int): Array<ApplyStartSettleBean?> {
            return arrayOfNulls(size)
        }
    }
}
