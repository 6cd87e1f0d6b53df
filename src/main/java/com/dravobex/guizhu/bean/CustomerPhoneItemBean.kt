/*
 * Holds a description and a phone number as two nullable strings and writes them to a Parcel in
 * that fixed order, whether alone or nested in the list of CustomerPhoneBean.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class CustomerPhoneItemBean(
    /**
     * 商家电话描述	Customer service phone description
     */
    var customerPhoneDesc:String? = "",
    /**
     * 商家电话	Customer phone
     */
    var customerPhone:String? = "",
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(this.customerPhoneDesc)
        parcel.writeString(this.customerPhone)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerPhoneItemBean> =
            object : Parcelable.Creator<CustomerPhoneItemBean> {
                override fun createFromParcel(parcel: Parcel): CustomerPhoneItemBean {
                    // Kotlin evaluates arguments left to right, so the first readString goes to
                    // the description and the second to the phone, matching the order in
                    // writeToParcel.
                    return CustomerPhoneItemBean(parcel.readString(), parcel.readString())
                }

                override fun newArray(i: Int): Array<CustomerPhoneItemBean?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
