/*
 * Holds one repair application (applicant, location codes and names, device, two-level reason,
 * description and picture strings) and writes it to an Android Parcel as eighteen fields in
 * declaration order. writeToParcel and createFromParcel share one fixed positional layout, so
 * adding, removing or reordering a field on one side without the other shifts every later read.
 */
package com.dravobex.guizhu.bean

import android.os.Parcel
import android.os.Parcelable

class RepairApplyInfoBean(
    var address: String? = "",
    var applicantId: String? = "",
    var applicantName: String? = "",
    var applicantPhone: String? = "",
    var applyCode: String? = "",
    var cityCode: String? = "",
    var cityName: String? = "",
    var deviceCode: String? = "",
    var districtCode: String? = "",
    var districtName: String? = "",
    var firstReasonCode: String? = "",
    var firstReasonName: String? = "",
    var pictures: Array<String?>? = null,
    var provinceCode: String? = "",
    var provinceName: String? = "",
    var reasonDesc: String? = "",
    var secondReasonCode: String? = "",
    var secondReasonName: String? = ""
) : Parcelable {
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(address)
        out.writeString(applicantId)
        out.writeString(applicantName)
        out.writeString(applicantPhone)
        out.writeString(applyCode)
        out.writeString(cityCode)
        out.writeString(cityName)
        out.writeString(deviceCode)
        out.writeString(districtCode)
        out.writeString(districtName)
        out.writeString(firstReasonCode)
        out.writeString(firstReasonName)
        // The array is written with its length first, so a null pictures value reads back as null
        // and an empty array reads back as empty.
        out.writeStringArray(pictures)
        out.writeString(provinceCode)
        out.writeString(provinceName)
        out.writeString(reasonDesc)
        out.writeString(secondReasonCode)
        out.writeString(secondReasonName)
    }

    companion object CREATOR : Parcelable.Creator<RepairApplyInfoBean> {
        override fun createFromParcel(parcel: Parcel): RepairApplyInfoBean {
            // Arguments are evaluated left to right, so each read fills the constructor parameter
            // at the same position; the thirteenth slot is the string array.
            return RepairApplyInfoBean(
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString(),
                parcel.createStringArray(), parcel.readString(), parcel.readString(),
                parcel.readString(), parcel.readString(), parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<RepairApplyInfoBean?> {
            return arrayOfNulls(size)
        }
    }
}
