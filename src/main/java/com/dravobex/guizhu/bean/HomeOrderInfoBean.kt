/*
 * Groups four optional order summaries for the listing home page (payment required, abnormal,
 * refund and equipment error) and moves them through a Parcel. Each nested HomeOrderInfoItemBean
 * is written inline after a presence flag and read back with that class's CREATOR, not by class
 * name. The four slots must be read in the same order they are written, since nothing in the
 * Parcel marks which slot a body belongs to.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 房源首页 订单信息
 */
class HomeOrderInfoBean(
    var paymentRequired: HomeOrderInfoItemBean?,
    var abnormalOrder: HomeOrderInfoItemBean?,
    var refundOrder: HomeOrderInfoItemBean?,
    var equipmentError: HomeOrderInfoItemBean?,
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else HomeOrderInfoItemBean.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else HomeOrderInfoItemBean.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else HomeOrderInfoItemBean.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else HomeOrderInfoItemBean.CREATOR.createFromParcel(parcel),
        ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // With only refundOrder set, the Parcel holds 0, 0, 1, then the refund item's count flag,
        // count and url, then 0.
        if (paymentRequired == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            paymentRequired!!.writeToParcel(parcel, flags)
        }
        if (abnormalOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            abnormalOrder!!.writeToParcel(parcel, flags)
        }
        if (refundOrder == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            refundOrder!!.writeToParcel(parcel, flags)
        }
        if (equipmentError == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            equipmentError!!.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<HomeOrderInfoBean> {
            override fun createFromParcel(parcel: Parcel): HomeOrderInfoBean {
                return HomeOrderInfoBean(parcel)
            }

            override fun newArray(size: Int): Array<HomeOrderInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
