/*
 * Describes one repayment order with an order number, an optional amount and a stage type, and
 * moves it through an Android Parcel.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class RepayOrderItemBean(var orderNo: String?, var amount: Double?, var stageType: String?) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderNo)
        // The nullable amount is preceded by a presence flag (0 = null, 1 = value follows)
        if (amount == null) out.writeInt(0) else { out.writeInt(1); out.writeDouble(amount!!) }
        out.writeString(stageType)
    }

    companion object CREATOR : Parcelable.Creator<RepayOrderItemBean> {
        override fun createFromParcel(parcel: Parcel): RepayOrderItemBean {
            // Kotlin evaluates the arguments in order, so the flag is read before the double and
            // both sit between the two strings; a null amount uses up only the flag.
            return RepayOrderItemBean(
                parcel.readString(),
                if(parcel.readInt()==0) null else parcel.readDouble(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RepayOrderItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
