/*
 * Parcelable page of staged-payment orders: paging counters, an accountOpen flag, a
 * StaginOrderItemBean list and a string list. Each nullable field is written as a presence flag
 * plus its value. createFromParcel evaluates the constructor arguments left to right to consume
 * exactly that sequence.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 分期订单列表
 */
class StagingOrderListBean(
    /** 当前页  */
    var current: Int?,

    /** 分页大小  */
    var size: Int?,

    /** 总条数  */
    var total: Int?,

    /** 总页数  */
    var pages: Int?,

    /** 用户是否存在已开通分期且未完结的订单 */
    var accountOpen: Boolean? = false,

    /** 订单列表  */
    var list: ArrayList<StaginOrderItemBean>? = null,

    var bePayOrderList: ArrayList<String>? = null
) : Parcelable {

    /**
     * For example, current 2 with size null writes 1, 2, 0 for those two fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        current?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }

        size?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }

        total?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }

        pages?.let {
            parcel.writeInt(1)
            parcel.writeInt(it)
        } ?: let {
            parcel.writeInt(0)
        }

        // The Boolean is written as a flag and then 1 or 0: true gives 1,1, false gives 1,0, and
        // null gives a single 0. The reader maps a nonzero second int to true.
        accountOpen?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: let {
            parcel.writeInt(0)
        }

        // A non-null list writes flag 1, its element count, then each item through its own
        // writeToParcel. An empty list writes 1,0 and reads back as an empty list rather than
        // null.
        list?.run {
            parcel.writeInt(1)
            parcel.writeInt(this.size)
            for (element in this) {
                element.writeToParcel(parcel, flags)
            }
        } ?: let {
            parcel.writeInt(0)
        }

        parcel.writeStringList(bePayOrderList)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<StagingOrderListBean> {
        override fun createFromParcel(parcel: Parcel): StagingOrderListBean {
            return StagingOrderListBean(
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<StaginOrderItemBean>(size).apply {
                        // Each element read relies on StaginOrderItemBean.CREATOR consuming
                        // exactly what its writeToParcel produced. Otherwise bePayOrderList is
                        // read from the wrong position.
                        for (i in 0 until size) {
                            this.add(StaginOrderItemBean.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.createStringArrayList()
            )
        }

        override fun newArray(size: Int): Array<StagingOrderListBean?> {
            return arrayOfNulls(size)
        }
    }
}
