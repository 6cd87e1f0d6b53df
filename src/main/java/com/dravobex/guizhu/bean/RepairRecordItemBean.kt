/*
 * Represents one row of a repair record list (apply codes, device, site, reasons, applicant,
 * creation time and status) as nine strings written to and read from an Android Parcel in
 * declaration order. RepairRecordListBean embeds these rows by calling writeToParcel and
 * createFromParcel directly, so this layout is also part of the list's parcel format.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class RepairRecordItemBean(
    var applyCode: String? = "", var deviceCode: String? = "", var siteName: String? = "",
    var firstReasonName: String? = "", var secondReasonName: String? = "", var applicantName: String? = "",
    var gmtCreate: String? = "", var status: String? = "", var outerApplyCode: String? = ""
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(applyCode)
        out.writeString(deviceCode)
        out.writeString(siteName)
        out.writeString(firstReasonName)
        out.writeString(secondReasonName)
        out.writeString(applicantName)
        out.writeString(gmtCreate)
        out.writeString(status)
        out.writeString(outerApplyCode)
    }

    companion object CREATOR : Parcelable.Creator<RepairRecordItemBean> {
        override fun createFromParcel(parcel: Parcel): RepairRecordItemBean {
            // Nine reads in the order they were written; the ninth is outerApplyCode.
            return RepairRecordItemBean(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RepairRecordItemBean?> {
            return arrayOfNulls(size)
        }
    }
}
