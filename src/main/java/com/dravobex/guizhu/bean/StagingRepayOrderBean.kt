/*
 * Groups a repayment period (month, start, end and day strings, total amount) with its order items
 * and moves it across Parcels. writeToParcel and createFromParcel share one fixed field sequence:
 * strings go directly, and each nullable number or flag sits behind a 0/1 presence marker.
 * orderList is written as a marker, a count and each RepayOrderItemBean's fields, inlined through
 * its own writeToParcel and CREATOR. Changing one side without the other shifts every later read.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 分期还款订单组
 */
class StagingRepayOrderBean constructor(
    var repayMonth: String?,
    var repaystartDate: String?,
    var repayendDate: String?,
    var repayDay: String?,
    var repayAmount: Double?,
    var accountOpen: Boolean? = false,
    var orderList: List<RepayOrderItemBean>?,
    var bodyType: Int?=1
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(repayMonth)
        out.writeString(repaystartDate)
        out.writeString(repayendDate)
        out.writeString(repayDay)
        val repayAmount = this.repayAmount
        if (repayAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(repayAmount)
        }
        // accountOpen takes two Ints when set: a presence marker, then 1 for true or 0 for false.
        // So false is written as 1, 0 and null as a lone 0.
        val accountOpen = this.accountOpen
        if (accountOpen == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(if (accountOpen) 1 else 0)
        }
        val orderList = this.orderList
        if (orderList == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(orderList.size)
            for (bean in orderList) {
                bean.writeToParcel(out, flags)
            }
        }

        // bodyType comes last, after the list entries, so the reader reaches it only after it has
        // consumed every list item.
        val bodyType = this.bodyType
        if (bodyType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(bodyType)
        }
    }

    companion object CREATOR : Parcelable.Creator<StagingRepayOrderBean> {
        override fun createFromParcel(parcel: Parcel): StagingRepayOrderBean {
            // Arguments are positional: the sixth expression decodes the boolean marker pair, and
            // the seventh rebuilds orderList from its count.
            return StagingRepayOrderBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else {
                    // items are written back to back after their count, without per-item flags
                    val count = parcel.readInt()
                    val items = ArrayList<RepayOrderItemBean>(count)
                    for (index in 0 until count) {
                        items.add(RepayOrderItemBean.CREATOR.createFromParcel(parcel))
                    }
                    items
                },
                if (parcel.readInt() == 0) null else parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<StagingRepayOrderBean?> {
            return arrayOfNulls(size)
        }
    }
}
