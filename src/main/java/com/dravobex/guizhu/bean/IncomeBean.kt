/*
 * Parcels three optional doubles named month, year and date amounts. Each is written as a 0/1 int
 * marker, then the double only when present. createFromParcel reads the same three pairs in the
 * same order.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class IncomeBean(
        var monthAmount: Double?,
        var yearAmount: Double?,
        var dateAmount: Double?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A missing amount takes one int, while a present 12.5 takes the int 1 followed by the
        // double 12.5. This keeps null and 0.0 distinct after unparceling.
        if (monthAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(monthAmount!!)
        }

        if (yearAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(yearAmount!!)
        }

        if (dateAmount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeDouble(dateAmount!!)
        }
    }

    companion object CREATOR : Parcelable.Creator<IncomeBean> {
        override fun createFromParcel(parcel: Parcel): IncomeBean {
            // Reads must follow the written order of month, year, date. Swapping two blocks would
            // still decode without error but would assign amounts to the wrong fields.
            val monthAmount: Double? = if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            }

            val yearAmount: Double? = if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            }

            val dateAmount: Double? = if (parcel.readInt() != 0) {
                parcel.readDouble()
            } else {
                null
            }
            return IncomeBean(monthAmount, yearAmount, dateAmount)
        }

        override fun newArray(size: Int): Array<IncomeBean?> {
            return arrayOfNulls(size)
        }
    }
}
