/*
 * Carries one instalment order record (ids, user, status, amounts, term and three time strings)
 * across Android Parcels. writeToParcel writes the fields in a fixed sequence, and
 * CREATOR.createFromParcel reads them back in that same sequence. Any added, removed or reordered
 * field must therefore be changed in both places together. Each nullable numeric field is preceded
 * by a 0/1 presence marker.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class StagingPayItemBean(
    var orderNo: String? = "",
    var subOrderNo: String? = "",
    var userName: String? = "",
    var phoneMobile: String? = "",
    var taskNo: String? = "",
    var thirdOrderNo: String? = "",
    var orderStatus: Int?,
    var orderStatusDesc: String?,
    var copeedAmount: Double?,
    var applyTerm: Int?,
    var eachAmount: Double?,
    var stageApplyTime: String = "",
    var auditTime: String = "",
    var loanTime: String = ""
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(orderNo)
        out.writeString(subOrderNo)
        out.writeString(userName)
        out.writeString(phoneMobile)
        out.writeString(taskNo)
        out.writeString(thirdOrderNo)
        // A null orderStatus takes one Int (0), while a status of 7 takes two Ints (1, then 7).
        // createFromParcel checks the marker before deciding whether to read the value, and the
        // same pattern repeats for the three numeric fields below.
        val orderStatus = this.orderStatus
        if (orderStatus == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(orderStatus)
        }
        out.writeString(orderStatusDesc)
        val copeedAmount = this.copeedAmount
        if (copeedAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(copeedAmount)
        }
        val applyTerm = this.applyTerm
        if (applyTerm == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(applyTerm)
        }
        val eachAmount = this.eachAmount
        if (eachAmount == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeDouble(eachAmount)
        }
        // These three are non-null properties, so a string is always written here; the !! reads in
        // createFromParcel rely on that.
        out.writeString(stageApplyTime)
        out.writeString(auditTime)
        out.writeString(loanTime)
    }

    companion object CREATOR : Parcelable.Creator<StagingPayItemBean> {
        override fun createFromParcel(parcel: Parcel): StagingPayItemBean {
            // Constructor arguments are positional, so each read must line up with the matching
            // write, e.g. the seventh expression decodes the orderStatus marker and value.
            return StagingPayItemBean(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                if (parcel.readInt() == 0) null else parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<StagingPayItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
