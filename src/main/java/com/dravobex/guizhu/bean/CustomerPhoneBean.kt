/*
 * Packs an optional list of phone entries into a Parcel as a presence flag, then the count, then
 * each entry written by its own writeToParcel. The creator rebuilds the list in the same order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

class CustomerPhoneBean(
    /**
     * 商家电话
     */
    var list:java.util.ArrayList<CustomerPhoneItemBean>? = null
) : Parcelable {
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (list == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the items so the reader knows how many entries to pull; for
            // example, two entries give the ints 1,2 followed by four strings.
            parcel.writeInt(list!!.size)
            for (item in this.list!!) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CustomerPhoneBean?> =
            object : Parcelable.Creator<CustomerPhoneBean?> {
                override fun createFromParcel(parcel: Parcel): CustomerPhoneBean {
                    return CustomerPhoneBean(
                        if (parcel.readInt() == 0) null
                        else {
                            val size = parcel.readInt()
                            // Allocates for the read size. A null list and an empty list stay
                            // distinct, because an empty list writes 1 and then 0.
                            ArrayList<CustomerPhoneItemBean>(size).apply {
                                for (i in 0 until size) {
                                    add(CustomerPhoneItemBean.CREATOR.createFromParcel(parcel))
                                }
                            }
                        }
                    )
                }

                override fun newArray(i: Int): Array<CustomerPhoneBean?> {
                    return arrayOfNulls(i)
                }
            }
    }
}
