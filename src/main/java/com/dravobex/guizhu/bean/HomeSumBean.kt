/*
 * Parcels seven nullable strings holding day, seven-day and month pay amounts and order counts,
 * plus a detail URL. Amounts and counts stay strings, so no number parsing or formatting happens
 * here.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class HomeSumBean(
        var payAmtDay: String?,
        var orderCntDay: String?,
        var payAmtSeven: String?,
        var payAmtMonth: String?,
        var orderCntSeven: String?,
        var orderCntMonth: String?,
        var businessDetailUrl: String?
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Strings are written in constructor order, and createFromParcel reads them into locals in
     * that same sequence. Reordering either side would silently swap field values.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(payAmtDay)
        parcel.writeString(orderCntDay)
        parcel.writeString(payAmtSeven)
        parcel.writeString(payAmtMonth)
        parcel.writeString(orderCntSeven)
        parcel.writeString(orderCntMonth)
        parcel.writeString(businessDetailUrl)
    }

    companion object CREATOR : Parcelable.Creator<HomeSumBean> {
        /**
         * readString returns null for a string that was written as null, so any of the seven
         * fields may come back null.
         */
        override fun createFromParcel(parcel: Parcel): HomeSumBean {
            val payAmtDay = parcel.readString()
            val orderCntDay = parcel.readString()
            val payAmtSeven = parcel.readString()
            val payAmtMonth = parcel.readString()
            val orderCntSeven = parcel.readString()
            val orderCntMonth = parcel.readString()
            val businessDetailUrl = parcel.readString()
            return HomeSumBean(payAmtDay, orderCntDay, payAmtSeven, payAmtMonth, orderCntSeven, orderCntMonth, businessDetailUrl)
        }

        override fun newArray(size: Int): Array<HomeSumBean?> {
            return arrayOfNulls(size)
        }
    }

}
